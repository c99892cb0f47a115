/*
 * A composite input row inflated from login_register_edit_text, holding an EditText and a left and
 * a right ImageView. Every constructor chains to the three-argument one. That constructor inflates
 * the layout, looks up the three views and then calls onInitView, so subclasses can configure the
 * protected views after they exist. The public methods forward to the EditText or the icons; only
 * setEditTextRightIcon also records state, keeping the id in rightIconResId.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.R;

public class LoginRegisterEditText extends LinearLayout {

    protected EditText editText;
    protected ImageView leftIcon;
    protected ImageView rightIcon;
    /**
     * Last id passed to setEditTextRightIcon, 0 until then; protected so subclasses can tell which
     * right icon is shown.
     */
    protected int rightIconResId;

    public LoginRegisterEditText(Context context) {
        this(context, null);
    }

    public LoginRegisterEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginRegisterEditText(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context);

    }

    private void initView(Context context) {
        inflate(context, R.layout.login_register_edit_text, this);
        editText = (EditText) findViewById(R.id.login_register_edittext);
        leftIcon = (ImageView) findViewById(R.id.login_register_left_icon);
        rightIcon = (ImageView) findViewById(R.id.login_register_right_icon);

        onInitView();
    }

    // hook for subclasses, called once the views are inflated
    protected void onInitView() {

    }

    /**
     * setHintTextColor takes a color value, so pass a resolved color here.
     */
    public void setEditTextHintColor(int resId) {
        editText.setHintTextColor(resId);
    }

    public void setEditTextInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setEditTextHint(int resId) {
        editText.setHint(resId);
    }

    public void setEditTextLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setLeftIconVisibility(int visibility) {
        leftIcon.setVisibility(visibility);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setEditTextRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIconResId = resId;
    }

    public void setEditTextOnFocusChangeListener(View.OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener(listener);
    }

    /**
     * Watchers accumulate; each call adds another one.
     */
    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Replaces the EditText's current filters with this array rather than adding to them.
     */
    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }
}
