package com.obvolio.radar.tv.ui.dialog;

import android.content.Context;

/**
 * A one-button dialog filled at construction: title (may be null), message and button text. The
 * button's click goes to the listener set with setClickListener.
 */
public class CommonDialog extends OneButtonDialog {

    public CommonDialog(Context context, String title, String message, String buttonText) {
        super(context);
        setContent(title, message, buttonText);
    }
}
