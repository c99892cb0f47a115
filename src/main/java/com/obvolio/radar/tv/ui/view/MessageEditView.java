/*
 * A chat input bar inflated from message_edit_layout, with a text field, a send button and a danmu
 * switch. Tapping send reads the text and masks each word found by
 * SensitiveWordFilter.findChatMatches with ****. It then clears the field and passes the result to
 * the SendListener; empty input sends nothing. Toggling the switch calls the DanmuCallback, swaps
 * the hint and records danmuEnabled. Any visibility change also shows or hides the soft keyboard,
 * so making the bar visible focuses the field.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;

import java.util.List;

public class MessageEditView extends LinearLayout
        implements View.OnClickListener {

    private EditText editText;
    private TextView sendButton;
    private Switch danmuSwitch;
    /**
     * Kept for the sensitive-word lookup in onClick.
     */
    private Context context;

    private SendListener sendListener;
    private DanmuCallback danmuCallback;

    /**
     * Mirrors the switch's last state and is updated after the callback runs.
     */
    private boolean danmuEnabled = false;

    public MessageEditView(Context context) {
        this(context, null);
    }

    public MessageEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageEditView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.message_edit_layout, this);
        sendButton = (TextView) findViewById(R.id.message_send_bt);
        editText = (EditText) findViewById(R.id.message_edit);
        danmuSwitch = (Switch) findViewById(R.id.message_danmu_switch);

        // Default hint, the same one restored when the switch is turned off.
        editText.setHint(R.string.say_something);

        bindListeners();
        // The bar itself also routes clicks to onClick, but only the send button's id has a case,
        // so taps elsewhere do nothing.
        setOnClickListener(this);
    }

    private void bindListeners() {
        sendButton.setOnClickListener(this);
        // Both branches call danmuCallback, so setDanmuCallBack must be called before the user can
        // flip the switch.
        danmuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    danmuCallback.onDanmuOn();
                    editText.setHint(R.string.send_bullhorn_msg);
                } else {
                    danmuCallback.onDanmuOff();
                    editText.setHint(R.string.say_something);
                }
                danmuEnabled = isChecked;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_send_bt:
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    // mask every matched sensitive word before sending
                    List<String> list = SensitiveWordFilter.findChatMatches(context, content);
                    // Matches are applied in list order, and replace swaps every occurrence. For
                    // example, "a bad b" with match "bad" becomes "a **** b".
                    if (list != null && list.size() > 0) {
                        for (String str : list) {
                            content = content.replace(str, "****");
                        }
                    }
                    // The field is cleared before the listener runs, so a listener reading
                    // getEditText sees it empty; setOnSendMessageListener must have been called
                    // before send is tapped.
                    editText.setText("");
                    sendListener.onSend(content);
                }
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE and GONE both count as not VISIBLE here and hide the keyboard.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        ((InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    public void showKeyboard() {
        // Focusability is forced on first, because requestFocus does nothing for a view that
        // cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        ((InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the cursor to the end of the new text; text must not be null, since its length is
        // read.
        editText.setSelection(text.length());
    }

    public void setOnSendMessageListener(SendListener listener) {
        sendListener = listener;
    }

    public void setDanmuCallBack(DanmuCallback c) {
        danmuCallback = c;
    }

    public interface SendListener {
        void onSend(String message);
    }

    public interface DanmuCallback {
        void onDanmuOn();

        void onDanmuOff();
    }

    public EditText getEditText() {
        return editText;
    }
}
