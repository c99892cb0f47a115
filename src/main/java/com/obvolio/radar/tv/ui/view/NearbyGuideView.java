/*
 * Turns a horizontal swipe on this layout into the end of the nearby guide. onTouchEvent records
 * where a touch went down and measures each later move or lift against that point. The first one
 * far enough sets the handled flag, hides the host's container and calls the GuideListener given
 * to setGuideListener.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.ui.activity.guide.GuideContainerView;

/**
 * Last step of the nearby guide: a horizontal swipe of at least 100 px over it ends the guide,
 * hides the guide container and tells the listener, once.
 */
public class NearbyGuideView extends LinearLayout {

    public interface GuideListener {
        void onGuideComplete();
    }

    private GuideListener guideListener;
    private boolean handled = false;
    private float downX;

    public NearbyGuideView(Context context) {
        super(context);
    }

    public NearbyGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGuideListener(GuideListener listener) {
        this.guideListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The distance is measured from the last down in either direction. For example,
                // down at x 300 and a move to 195 gives 105, which passes.
                if (!handled && Math.abs(ev.getX() - downX) >= 100) {
                    handled = true;
                    // The container is hidden only when the view's context is a
                    // GuideContainerView; the listener is called either way.
                    if (getContext() instanceof GuideContainerView) {
                        ((GuideContainerView) getContext()).getContainer().setVisibility(GONE);
                    }
                    if (guideListener != null) {
                        guideListener.onGuideComplete();
                    }
                }
                break;
        }
        // Consuming every event, the down included, is what makes the later move and up events
        // reach this view.
        return true;
    }
}
