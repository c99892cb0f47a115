/*
 * Builds a titled two-button dialog whose content view is inflated and filled in the constructor,
 * before the window exists, so subclasses can reach and change the views through getContent before
 * the dialog is shown. onCreate only installs that view and binds both buttons. Both buttons share
 * one click listener, which is read when a button is clicked, so it may be set or replaced at any
 * time.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

//含标题栏的弹出框，含有两个按钮
public class CustomDialog2 extends Dialog {

    private View contentView;
    private TextView titleText;
    private TextView messageText;
    private TextView button1;
    private TextView button2;
    private View.OnClickListener clickListener;

    /**
     * button1 (customdialog_2_button_1) carries the first text, button2 the second. A click only
     * reaches the listener; the dialog never dismisses itself.
     */
    public CustomDialog2(Context context, String title, String message, String button1Text, String button2Text) {
        super(context, R.style.dialog);

        // The view is inflated with a null parent so it can be handed to setContentView later, and
        // its texts are set now rather than in onCreate.
        contentView = View.inflate(context, R.layout.custom_dialog_2, null);
        titleText = (TextView) contentView.findViewById(R.id.title);
        messageText = (TextView) contentView.findViewById(R.id.message);
        button1 = (TextView) contentView.findViewById(R.id.customdialog_2_button_1);
        button2 = (TextView) contentView.findViewById(R.id.customdialog_2_button_2);
        titleText.setText(title);
        messageText.setText(message);
        button1.setText(button1Text);
        button2.setText(button2Text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);

        bindClick(button1);
        bindClick(button2);
    }

    /**
     * clickListener is looked up on each click, so a listener set after onCreate still takes
     * effect, and until one is set the clicks are ignored.
     */
    private void bindClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    protected View getContent() {
        return contentView;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
