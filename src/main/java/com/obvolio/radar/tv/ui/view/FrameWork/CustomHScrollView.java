/*
 * A HorizontalScrollView with fading edges turned off in each constructor. Once a ViewPager is set
 * with setPage, it asks that pager on every dispatched and every handled touch event not to
 * intercept. Horizontal drags therefore stay with this view instead of turning the pager's pages.
 */
package com.obvolio.radar.tv.ui.view.FrameWork;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHScrollView extends HorizontalScrollView {
    /**
     * Public and optional; while it is null, no pager is told anything.
     */
    public ViewPager viewPager;

    public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFadingEdgeLength(0);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    public CustomHScrollView(Context context) {
        super(context);
        setFadingEdgeLength(0);
    }

    public void setPage(ViewPager viewPager) {
        this.viewPager=viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(viewPager !=null)
            viewPager.requestDisallowInterceptTouchEvent(true);
        boolean ret=super.dispatchTouchEvent(ev);
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(viewPager !=null)
            viewPager.requestDisallowInterceptTouchEvent(true);
        boolean ret=super.onTouchEvent(ev);
        return ret;
    }
}
