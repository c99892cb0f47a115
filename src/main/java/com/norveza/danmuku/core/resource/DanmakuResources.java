/*
 * Owns one anti-aliased text paint and one filtering bitmap paint, created once per instance and
 * shared by every draw. After release() both getters return null.
 */
package com.norveza.danmuku.core.resource;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * The paints the renderer draws danmaku with.
 */
public class DanmakuResources {

    private TextPaint textPaint;
    private Paint bitmapPaint;

    public DanmakuResources(Context context) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public Paint getBitmapPaint() {
        return bitmapPaint;
    }

    public void release() {
        textPaint = null;
        bitmapPaint = null;
    }
}
