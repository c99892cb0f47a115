package com.obvolio.radar.tv.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in its own colour with no underline; a click goes to the listener with
 * the span itself.
 */
public class SpanClickHelper extends ClickableSpan {

    public interface OnSpanClickListener<T extends SpanClickHelper> {
        void onClick(View view, T span);
    }

    private final int textColor;
    private final OnSpanClickListener listener;

    public SpanClickHelper(int textColor, OnSpanClickListener listener) {
        this.textColor = textColor;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget, this);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
