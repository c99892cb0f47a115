/*
 * Guide overlay that turns one horizontal swipe into a sliding-menu action. A left swipe closes
 * the menu and a right swipe reports the chat as opened, and either one hides the guide container.
 * It acts only when its context is a GuideContainerView, which supplies both the sliding view and
 * the container.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.ui.activity.guide.GuideContainerView;
import com.obvolio.radar.tv.ui.view.FrameWork.BinarySlidingView;

public class ChatGuideView extends LinearLayout {

    private boolean handled = false;

    private float downX;
    private float downY;

    public ChatGuideView(Context context) {
        super(context);
    }

    public ChatGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Swipe distances during the move are measured from this touch-down point.
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaX = x - downX;
                float deltaY = y - downY;

                // react only once, to the first horizontal swipe of at least 100px
                if (!handled && getContext() instanceof GuideContainerView) {

                    final BinarySlidingView slidingView =
                            ((GuideContainerView) getContext()).getSlidingView();

                    // The thresholds differ slightly: a move of exactly -100px counts as a left
                    // swipe, while a right swipe needs more than 100px.
                    if (deltaX <= -100) {
                        // Closing is posted to run after the current touch event finishes, while
                        // the container is hidden at once.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                slidingView.closeMenuWithCallback();
                            }
                        });

                        ((GuideContainerView) getContext()).getContainer().setVisibility(View.GONE);
                        handled = true;

                    } else if (deltaX > 100) {
                        slidingView.notifyChatOpened();
                        ((GuideContainerView) getContext()).getContainer().setVisibility(View.GONE);
                        handled = true;
                    }
                }

                break;
        }

        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view, so the MOVE events arrive.
        return true;
    }
}
