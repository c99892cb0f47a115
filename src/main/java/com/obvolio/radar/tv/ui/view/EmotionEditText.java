/*
 * An EditText whose two constructors both call an init method with an empty body, so it behaves
 * like a plain EditText.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支持表情的输入框
 */
public class EmotionEditText extends EditText {
    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
    }
}
