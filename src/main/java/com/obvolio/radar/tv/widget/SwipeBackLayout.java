/*
 * A ViewDragHelper made in the constructor moves the first child along the one axis of dragEdge;
 * touches reach it only while pull-to-back is on, a child exists and no finish is running. Each
 * move updates offset, the dim background and the listener's progress. A release either settles
 * the child back to 0 or sends it a full size off screen and sets finishing. computeScroll drives
 * the settle frame by frame and, once the helper is idle after a finishing release, clears
 * finishing and calls onSwipeBack.
 */
package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drag its content away from one edge to close it. A release past finishFactor of the content's
 * size (or past the finish offset in pixels, when set), or a fling when fling-back is on, slides
 * the content out and calls onSwipeBack; a shorter drag settles back. The background behind the
 * content is dimmed by backgroundAlpha and clears as the drag goes on; progress reaches 1 at
 * swipeFraction of the size.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface OnSwipeBackListener {
        void onSwipeBack();

        void onSwipeProgress(float dragOffset, float progress);
    }

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.TOP;
    private boolean enablePullToBack = true;
    private boolean enableFlingBack = true;
    private float finishFactor = 0.5f;
    private float swipeFraction = 1f;
    private int finishOffset;
    /**
     * 0 leaves the background untouched; above 0 it sets a black background whose alpha follows
     * progress.
     */
    private float backgroundAlpha;
    private OnSwipeBackListener listener;
    private View target;
    /**
     * Distance of the child from its rest position on the drag axis, never negative; read on
     * release.
     */
    private int offset;
    /**
     * Set by a finishing release; blocks new touches until computeScroll reports the finish.
     */
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnablePullToBack(boolean enable) {
        this.enablePullToBack = enable;
    }

    public void setEnableFlingBack(boolean enable) {
        this.enableFlingBack = enable;
    }

    public void setFinishFactor(float finishFactor) {
        this.finishFactor = finishFactor;
    }

    public void setSwipeFraction(float swipeFraction) {
        this.swipeFraction = swipeFraction;
    }

    /** A finish distance in pixels; 0 goes back to finishFactor. */
    public void setFinishOffset(int finishOffset) {
        this.finishOffset = finishOffset;
    }

    public void setBackgroundAlpha(float alpha) {
        this.backgroundAlpha = alpha;
        // Paints the full dim at once, as at progress 0, so it shows before any drag.
        updateBackground(0f);
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    private boolean vertical() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
    }

    private int size() {
        return vertical() ? getHeight() : getWidth();
    }

    private View target() {
        // Cached on first lookup, so later calls keep the view that was first child then.
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        return target;
    }

    private void updateBackground(float progress) {
        if (backgroundAlpha > 0) {
            // E.g. backgroundAlpha 0.6 at progress 0.5 gives 255 × 0.6 × 0.5 = 76.5, cut to 76; at
            // progress 1 it reaches 0.
            int alpha = (int) (255 * backgroundAlpha * (1f - progress));
            setBackgroundColor(Color.argb(Math.max(0, alpha), 0, 0, 0));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || target() == null || finishing) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack || target() == null || finishing) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the moves
        // and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        // True while the settle still moves the child; another frame is posted so this runs again.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (finishing && listener != null && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            // Cleared before the call so the finish is reported once.
            finishing = false;
            listener.onSwipeBack();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == target();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return vertical() ? size() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return vertical() ? 0 : size();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (dragEdge == DragEdge.TOP) {
                // TOP: the child's top stays in [0, height], so it only moves down; with height
                // 1000, top -40 becomes 0 and 1300 becomes 1000.
                return Math.max(0, Math.min(top, getHeight()));
            }
            if (dragEdge == DragEdge.BOTTOM) {
                // BOTTOM mirrors it: top stays in [-height, 0], so the child only moves up.
                return Math.min(0, Math.max(top, -getHeight()));
            }
            return child.getTop();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (dragEdge == DragEdge.LEFT) {
                return Math.max(0, Math.min(left, getWidth()));
            }
            if (dragEdge == DragEdge.RIGHT) {
                return Math.min(0, Math.max(left, -getWidth()));
            }
            return child.getLeft();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            offset = Math.abs(vertical() ? top : left);
            // The floor of 1 avoids division by zero before layout; e.g. size 1000 and
            // swipeFraction 0.5 give reach 500, so offset 250 is progress 0.5 and anything past
            // 500 is 1.
            float reach = Math.max(1f, size() * swipeFraction);
            float progress = Math.min(1f, offset / reach);
            updateBackground(progress);
            if (listener != null) {
                listener.onSwipeProgress(offset, progress);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float velocity = vertical() ? yvel : xvel;
            if (dragEdge == DragEdge.BOTTOM || dragEdge == DragEdge.RIGHT) {
                // Flipped so a positive velocity always means moving away from the edge, toward
                // closing; for BOTTOM the child moves up, with negative yvel.
                velocity = -velocity;
            }
            // E.g. size 1000 and finishFactor 0.5 give 500 px; a finishOffset of 300 replaces that
            // with 300.
            int finishAt = finishOffset > 0 ? finishOffset : (int) (size() * finishFactor);
            // A fling must pass four times the helper's minimum velocity in the closing direction.
            boolean fling = enableFlingBack && velocity > dragHelper.getMinVelocity() * 4;
            boolean finish = offset > finishAt || fling;
            int dest = 0;
            if (finish) {
                finishing = true;
                // TOP and LEFT leave toward positive coordinates, BOTTOM and RIGHT toward
                // negative; dest stays 0 to settle back.
                dest = dragEdge == DragEdge.TOP || dragEdge == DragEdge.LEFT ? size() : -size();
            }
            if (vertical()) {
                dragHelper.settleCapturedViewAt(0, dest);
            } else {
                dragHelper.settleCapturedViewAt(dest, 0);
            }
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }
    }
}
