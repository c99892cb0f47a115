package com.obvolio.obvolioTV.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view of a caption placed on the video (layout qupai_paster_text).
 */
public class AliyunPasterWithTextView extends FrameLayout {

    public AliyunPasterWithTextView(Context context) {
        super(context);
    }

    public AliyunPasterWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
