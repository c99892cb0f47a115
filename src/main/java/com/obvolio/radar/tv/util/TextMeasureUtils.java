/*
 * Returns the advance width in pixels that the given paint would use for a string.
 */
package com.obvolio.radar.tv.util;

import android.text.TextPaint;

public class TextMeasureUtils {
    /**
     * 测量给定文字的长度
     */
    public static float measureTextWidth(TextPaint paint, String text) {
        return paint.measureText(text);
    }
}
