/*
 * Adds no behavior of its own: each of the four constructors hands its arguments to the matching
 * RelativeLayout constructor, so the class can stand in wherever a RelativeLayout is used, in code
 * or in an XML layout through the AttributeSet constructors.
 */
package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout base for the layouts that take window insets themselves.
 */
public class NoExpanRelativeLayout extends RelativeLayout {

    public NoExpanRelativeLayout(Context context) {
        super(context);
    }

    public NoExpanRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoExpanRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoExpanRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
