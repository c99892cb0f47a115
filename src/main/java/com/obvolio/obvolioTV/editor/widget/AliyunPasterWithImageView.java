package com.obvolio.obvolioTV.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view of a sticker placed on the video (layout qupai_paster_gif).
 */
public class AliyunPasterWithImageView extends FrameLayout {

    public AliyunPasterWithImageView(Context context) {
        super(context);
    }

    public AliyunPasterWithImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
