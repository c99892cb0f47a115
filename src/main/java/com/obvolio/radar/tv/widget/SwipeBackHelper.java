package com.obvolio.radar.tv.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Puts an activity's layout into a SwipeBackLayout and makes a completed swipe finish the
 * activity with no transition.
 */
public class SwipeBackHelper {

    private SwipeBackLayout swipeBackLayout;

    /** Inflates layoutRes into a SwipeBackLayout and makes that the activity's content. */
    public void attach(final Activity activity, int layoutRes) {
        swipeBackLayout = new SwipeBackLayout(activity);
        View content = LayoutInflater.from(activity).inflate(layoutRes, swipeBackLayout, false);
        swipeBackLayout.addView(content);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeBack() {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onSwipeProgress(float dragOffset, float progress) {
            }
        });
        activity.setContentView(swipeBackLayout);
    }

    public void bind(Activity activity, int layoutRes) {
        attach(activity, layoutRes);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    /** The fraction of the content's size a release must pass to finish. */
    public void setDragThreshold(float fraction) {
        swipeBackLayout.setFinishFactor(fraction);
    }

    /** The fraction of the content's size at which the drag's progress is complete. */
    public void setFinishThreshold(float fraction) {
        swipeBackLayout.setSwipeFraction(fraction);
    }

    /** The distance in pixels a release must pass to finish. */
    public void setOffset(int pixels) {
        swipeBackLayout.setFinishOffset(pixels);
    }

    public void setBackgroundAlpha(float alpha) {
        swipeBackLayout.setBackgroundAlpha(alpha);
    }
}
