/*
 * ViewPager that keeps normal paging but also reports three gestures to a CloseListener: a
 * downward vertical swipe, a rightward swipe on the first page and a leftward swipe on the last
 * page. The touch-down point is recorded in onInterceptTouchEvent and shared with onTouchEvent.
 * Each handler returns whatever the default ViewPager handling returns.
 */
package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvolio.radar.tv.util.LogUtil;

/**
 * 增加左滑右滑监听的ViewPager，第一页可右滑，最后一页可左滑，另有下滑监听
 */
public class HashImageViewPager extends ViewPager {
    /**
     * Set only on ACTION_DOWN in onInterceptTouchEvent; both handlers measure from here.
     */
    private float touchDownX, touchDownY;
    private CloseListener closeLisener;

    public HashImageViewPager(Context context) {
        super(context);
    }

    public HashImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // getAction() is compared unmasked, so only plain DOWN and UP events reach these cases.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                LogUtil.log("fdsafas", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                float moveX = ev.getX();
                float moveY = ev.getY();

                // Vertical must dominate and exceed an eighth of the height. Example: height 800
                // gives a threshold of 100, so a drag from y 200 to y 350 with x moving 30 calls
                // onSwipeDown. This runs only while the pager has not yet intercepted the gesture.
                if (Math.abs(moveX - touchDownX) < Math.abs(moveY - touchDownY) && Math.abs(moveY - touchDownY) > getHeight() / 8) {
                    if (moveY > touchDownY) {
                        if (closeLisener != null)
                            closeLisener.onSwipeDown();
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                float moveX = ev.getX();
                float moveY = ev.getY();
                LogUtil.log("fdsafas", "ACTION_UP");
                // Horizontal must dominate and exceed a fifth of the width, and the last page is
                // found from the adapter count. Example: width 1000 gives a threshold of 200, so a
                // drag from x 600 to x 850 on page 0 calls onSwipeRightAtStart.
                if (Math.abs(moveX - touchDownX) > Math.abs(moveY - touchDownY) && Math.abs(moveX - touchDownX) > getWidth() / 5) {
                    //横向滑动距离大于控件宽度的1/5
                    if (moveX > touchDownX && getCurrentItem() == 0) {
                        //当前屏幕为第一屏,向右滑动
                        if (closeLisener != null)
                            closeLisener.onSwipeRightAtStart();
                    } else if (moveX < touchDownX && getCurrentItem() == this.getAdapter().getCount() - 1) {
                        //当前屏幕为最后一屏,向左滑动
                        if (closeLisener != null)
                            closeLisener.onSwipeLeftAtEnd();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.log("fdsafas", "ACTION_MOVE");
                moveX = ev.getX();
                moveY = ev.getY();
                if (Math.abs(moveX - touchDownX) > Math.abs(moveY - touchDownY)) {

                    if (getCurrentItem() == 0 || getCurrentItem() == this.getAdapter().getCount() - 1) {
                        LogUtil.log("fdsafas", "ACTION_MOVE true");
                    }
                }

                break;
        }

        // The default handling still runs, so page swiping works as usual.
        return super.onTouchEvent(ev);
    }




    public interface CloseListener {
        void onSwipeRightAtStart();

        void onSwipeLeftAtEnd();

        void onSwipeDown();
    }

    /**
     * Holds a single listener; null stops all three callbacks.
     */
    public void setmCloseLisener(CloseListener closeLisener) {
        this.closeLisener = closeLisener;
    }
}
