/*
 * Dialog with a message and left and right buttons whose taps go to a ButtonClickListener. The
 * constructor only stores the texts and the listener; onCreate, which runs on the first show,
 * inflates the layout and applies them. The setters write to the views as well as the fields, so
 * they must be called only after onCreate has run. The click handlers call the listener without a
 * null check, so a non-null listener must be passed.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;

public class TwoButtonDialog extends Dialog {

    private Context context;
    private TextView messageText;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Kept so that onCreate can apply texts given before the views exist.
     */
    private String message;
    private ButtonClickListener listener;
    private String leftText;
    private String rightText;

    public TwoButtonDialog(Context context, String message ,String leftText , String rightText , ButtonClickListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("debug_log", "NotitleLRButtonDialog-->onCreate()");
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_no_title, null);

        messageText = (TextView) contentView.findViewById(R.id.message);
        leftButton = (TextView) contentView.findViewById(R.id.customdialog_2_button_1);
        rightButton = (TextView) contentView.findViewById(R.id.customdialog_2_button_2);
        messageText.setText(message);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onLeftClick(v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick(v);
            }
        });
        setContentView(contentView);
    }

    public void setMessage(String message) {
        this.message = message;
        messageText.setText(message);
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        rightButton.setText(rightText);
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        leftButton.setText(leftText);
    }

    /**
     * Receives the tapped button view from each side; both methods must be implemented.
     */
    public interface ButtonClickListener {
        void onLeftClick(View view);
        void onRightClick(View view);
    }

}
