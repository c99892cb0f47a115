/*
 * ScrollView that takes no part in touch handling. It never intercepts events from its children
 * and never consumes touches itself. As a result, the user can't drag it, and touches go to the
 * children or back up to the parent.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CancelScrollView extends ScrollView {

    public CancelScrollView(Context context) {
        super(context);
    }

    public CancelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CancelScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }
}
