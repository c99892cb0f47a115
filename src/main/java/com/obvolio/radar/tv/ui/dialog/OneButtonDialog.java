/*
 * Dialog with a title, a message and a single button. The views are inflated in the constructor,
 * so setContent, setTitleSize and setButtonTextColor work before the dialog is shown; onCreate
 * installs the view and wires the button. The click handler reads clickListener when tapped, so
 * the listener may be set before or after showing, and a tap with no listener does nothing.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;

//含标题栏的弹出框，只含有一个按钮
public class OneButtonDialog extends Dialog {

    private View contentView;
    private TextView titleText;
    private TextView messageText;
    private TextView button;
    private View.OnClickListener clickListener;


    public OneButtonDialog(Context context) {
        super(context, R.style.dialog);

        contentView = View.inflate(context, R.layout.custom_dialog_1, null);
        titleText = (TextView) contentView.findViewById(R.id.title);
        messageText = (TextView) contentView.findViewById(R.id.message);
        button = (TextView) contentView.findViewById(R.id.customdialog_1_button_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);

        bindClick(button);
    }

    public void setContent(String title, String message, String buttonText) {
        titleText.setText(title);
        messageText.setText(message);
        button.setText(buttonText);
    }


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

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setTitleSize(float size) {
        LogUtil.debug("debug_log", "OneButtonDialog--> setTitleSize  title=" + titleText);
        if (null != titleText) {
            // Fake bold draws the title bold without needing a bold font.
            titleText.getPaint().setFakeBoldText(true);
            titleText.setTextSize(size);
        }
    }

    public void setButtonTextColor(int color) {
        if (null != button) {
            button.setTextColor(color);
        }
    }

}
