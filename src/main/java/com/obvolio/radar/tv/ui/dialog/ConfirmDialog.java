package com.obvolio.radar.tv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

/**
 * The titled two-button dialog of CustomDialog2, which can also be used with one button:
 * setContent(title, message, confirm) hides the first button and names the second.
 */
public class ConfirmDialog extends CustomDialog2 {

    public ConfirmDialog(Context context, String title, String message, String button1Text, String button2Text) {
        super(context, title, message, button1Text, button2Text);
    }

    public ConfirmDialog(Context context) {
        this(context, "", "", "", "");
    }

    public void setContent(String title, String message, String confirm) {
        View content = getContent();
        ((TextView) content.findViewById(R.id.title)).setText(title);
        ((TextView) content.findViewById(R.id.message)).setText(message);
        content.findViewById(R.id.customdialog_2_button_1).setVisibility(View.GONE);
        ((TextView) content.findViewById(R.id.customdialog_2_button_2)).setText(confirm);
    }

    public void setClickListener(View.OnClickListener listener) {
        setOnButtonClickListener(listener);
    }

    public void setTitleVisibility(int visibility) {
        getContent().findViewById(R.id.title).setVisibility(visibility);
    }
}
