/*
 * Adds a label string to SpanClickHelper that callers set and read; the text colour and click
 * listener go unchanged to the superclass constructor.
 */
package com.obvolio.radar.tv.span;

public class LabeledTriangleDrawable extends SpanClickHelper{

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public LabeledTriangleDrawable(int textColor, SpanClickHelper.OnSpanClickListener listener) {
        super(textColor, listener);
    }
}
