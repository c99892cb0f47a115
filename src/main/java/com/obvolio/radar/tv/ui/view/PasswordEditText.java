package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The login/register input used for passwords (its input type is set by the screen).
 */
public class PasswordEditText extends LoginRegisterEditText {

    public PasswordEditText(Context context) {
        super(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }
}
