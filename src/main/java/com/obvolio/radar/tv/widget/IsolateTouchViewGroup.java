/*
 * FrameLayout whose intercept decision can be handed to an outside listener. When that listener is
 * set, its answer replaces the default and the intercept observer is not called. Otherwise the
 * default result is computed first and the observer is then told about the event. onTouchEvent
 * likewise runs the default handling and then notifies its observer. The observers cannot change
 * either return value.
 */
package com.obvolio.radar.tv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可由外部监听决定是否拦截Touch事件的FrameLayout
 */
public class IsolateTouchViewGroup extends FrameLayout {
    private OnInterceptTouchEventListener interceptTouchListener;
    private ExtendedTouchListener extendedTouchListener;
    private ExtendedInterceptTouchListener extendedInterceptTouchListener;

    public IsolateTouchViewGroup(Context context) {
        super(context);
    }

    public IsolateTouchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IsolateTouchViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IsolateTouchViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes this layout take the gesture from its children, which then get
        // ACTION_CANCEL. ExtendedInterceptTouchListener is skipped on this path.
        if (interceptTouchListener != null) {
            return interceptTouchListener.shouldIntercept(ev);
        } else {
            // The result is fixed before the observer runs, so the observer only watches.
            boolean res = super.onInterceptTouchEvent(ev);

            if (extendedInterceptTouchListener != null) {
                extendedInterceptTouchListener.onInterceptTouch(this, ev);
            }

            return res;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The default result comes first, and the observer cannot alter it.
        boolean res = super.onTouchEvent(ev);

        if (extendedTouchListener != null) {
            extendedTouchListener.onTouch(this, ev);
        }

        return res;
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener){
        this.interceptTouchListener = listener;
    }

    public void setExtendedTouchListener(ExtendedTouchListener extendedTouchListener) {
        this.extendedTouchListener = extendedTouchListener;
    }

    public void setExtendedInterceptTouchListener(ExtendedInterceptTouchListener extendedInterceptTouchListener) {
        this.extendedInterceptTouchListener = extendedInterceptTouchListener;
    }

    public interface OnInterceptTouchEventListener {
        boolean shouldIntercept(MotionEvent ev);
    }

    public interface ExtendedTouchListener {
        void onTouch(View v, MotionEvent event);
    }

    public interface ExtendedInterceptTouchListener {
        void onInterceptTouch(View v, MotionEvent event);
    }
}
