package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The mini profile card's swipe-to-close layout: a SwipeBackLayout the card's layout places.
 */
public class MinicardSwipeBackLayout extends SwipeBackLayout {

    public MinicardSwipeBackLayout(Context context) {
        super(context);
    }

    public MinicardSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
