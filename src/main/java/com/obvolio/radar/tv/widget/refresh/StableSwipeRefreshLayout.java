/*
 * A SwipeRefreshLayout that, with its styleable flag on (the default), pushes the content down
 * beneath the refresh spinner. onLayout finds the spinner and content children, centres the
 * spinner and places the content below the spinner's bottom during a gesture or refresh, saving
 * that offset. When refreshing turns off, animateToStart slides the content back up. The ends of
 * touch and nested-scroll gestures set flags that tell later layouts whether to snap the content
 * or keep the animated position.
 */
package com.obvolio.radar.tv.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;

import java.util.ArrayList;
import java.util.List;

public class StableSwipeRefreshLayout extends SwipeRefreshLayout {
    private static final String TAG = StableSwipeRefreshLayout.class.getSimpleName();

    private List<View> childViews = new ArrayList<>();
    private View targetView;
    private View imageView;
    /**
     * Read from the first attribute of the StableSwipeRefreshLayout styleable, defaulting to true.
     * When false, layout and nested scrolling go back to the superclass.
     */
    private boolean useDefaultLayout = true;
    /**
     * One-shot guard so that the spinner offsets are set only once, after the spinner has been
     * found.
     */
    private boolean firstMeasure = true;
    /**
     * The number of pixels the content was pushed down at the last active or refreshing layout;
     * the return animation starts from this value.
     */
    private int targetOffset;
    private int spinnerOffset;
    private boolean touchActive = false;
    /**
     * Set when a gesture ends: true if no refresh was running, so the next layout puts the content
     * below the spinner; false keeps the content's current top.
     */
    private boolean returnToStart = true;

    public StableSwipeRefreshLayout(Context context) {
        this(context,null);
    }

    public StableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.StableSwipeRefreshLayout);
        useDefaultLayout = a.getBoolean(0, true);
        a.recycle();
        interpolator = new DecelerateInterpolator(2);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, at density 2.0, 20dp gives 40 pixels.
        spinnerOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    /**
     * The search runs only while targetView is null, so both views are cached once found. The
     * first ImageView becomes imageView, each other child overwrites targetView, and the loop
     * stops once both are set. With children spinner, list, footer it picks list; with list,
     * header, spinner it picks header.
     */
    private void findChildViews() {
        if (targetView == null) {
            for (int i = 0; i<getChildCount(); i++) {
                final View child = getChildAt(i);
                if (child instanceof ImageView) {
                    if (imageView == null)
                        imageView = child;
                } else {
                    targetView = child;
                }
                if (targetView != null && imageView != null)
                    break;
            }
        }

    }

    /**
     * offsetTopAndBottom moves the view by a delta, not to a position. The extra invalidate runs
     * only below API 11 and only when asked.
     */
    private void offsetView(View view, int newTop, boolean invalidateHack) {
        view.offsetTopAndBottom(newTop);
        if (Build.VERSION.SDK_INT < 11)
            if (invalidateHack)
                invalidate();
    }

    private Animation returnAnimation = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Goes from targetOffset + paddingTop down to paddingTop. For example, targetOffset
            // 120, padding 0 and interpolated time 0.5 give 60; if the top is currently at 90, the
            // view shifts by -30.
            int newTop = (int) (targetOffset + getPaddingTop() + (-targetOffset * interpolatedTime));
            if (targetView != null) {
                int dy = newTop - targetView.getTop();
                offsetView(targetView, dy, true);
            }
        }
    };

    private Animation.AnimationListener returnAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // A layout pass after the animation lets onLayout re-place the content from the
            // current flags.
            if (targetView != null) {
                requestLayout();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private final Interpolator interpolator;

    private void animateToStart() {
        // The spinner's animation length is used but never less than 150ms: a 300ms spinner
        // animation gives 300, a 100ms one gives 150, and no animation gives 150.
        long duration = 150;
        if (imageView != null && imageView.getAnimation() != null) {
            duration = imageView.getAnimation().getDuration();
            if (duration <= 150) {
                duration = 150;
            }
        }

        if (targetView != null) {
            returnAnimation.reset();
            returnAnimation.setDuration(duration);
            returnAnimation.setInterpolator(interpolator);
            returnAnimation.setAnimationListener(returnAnimationListener);
            targetView.clearAnimation();
            targetView.startAnimation(returnAnimation);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The old state is read before super changes it, so the content animates back only on a
        // true-to-false change; a repeated setRefreshing(false) does nothing here.
        boolean oldRefreshing = isRefreshing();
        super.setRefreshing(refreshing);
        if (!refreshing && oldRefreshing != refreshing) {
            animateToStart();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass decides interception. This method only records whether a gesture is
        // under way, following the same rule as onTouchEvent.
        boolean intercepted = super.onInterceptTouchEvent(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchActive = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchActive = false;
                returnToStart = !isRefreshing();
                break;
            default:
                break;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
         boolean result = super.onTouchEvent(event);
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchActive = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchActive = false;
                if (isRefreshing()) {
                    returnToStart = false;
                } else {
                    returnToStart = true;
                }

                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (isRefreshing()) {
            returnToStart = false;
        } else {
            returnToStart = true;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // With the custom layout on, nested scrolls from the content are declined, which leaves
        // pulls to the touch-interception path.
        if (useDefaultLayout) return false;

        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spinner is found in onLayout, which comes after measure, so this runs on the first
        // measure after a layout has located it. A start offset of minus the spinner's height
        // hides it just above the top edge.
        if (firstMeasure && imageView != null) {
            firstMeasure = false;
            setProgressViewOffset(false, -imageView.getMeasuredHeight(), spinnerOffset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (useDefaultLayout) {
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();

            if (getChildCount() == 0) {
                return;
            }
            if (this.targetView == null) {
                findChildViews();
            }
            if (targetView == null) {
                super.onLayout(changed, left, top, right, bottom);
                return;
            }

            int imageViewBottom = 0;
            if (imageView != null) {
                final int top1 = imageView.getTop();
                final int widthChild = imageView.getMeasuredWidth();
                final int heightChild = imageView.getMeasuredHeight();
                // Centres the spinner horizontally and keeps the top the superclass gave it,
                // because that top moves as the spinner is pulled.
                imageView.layout(width / 2 - widthChild / 2, top1, width / 2 + widthChild / 2, top1 + heightChild);
                imageViewBottom = top1 + heightChild;
                // Adds the part of the start offset that goes beyond the spinner's height. With
                // height 40 and start -40 this adds nothing, so a spinner at top 40 gives 80; with
                // start -60 it gives 100.
                if (getProgressViewStartOffset() < 0) {
                    imageViewBottom += Math.abs(getProgressViewStartOffset()) - heightChild;
                }
            }

            final View child = targetView;
            final int childLeft = getPaddingLeft();
            final int childTop = getPaddingTop();
            final int childWidth = width - getPaddingLeft() - getPaddingRight();
            final int childHeight = height - getPaddingTop() - getPaddingBottom();

            // A spinner still partly above the top gives a negative bottom; for example, top -50
            // with height 40 gives -10. The clamp keeps the content from rising above the padding.
            imageViewBottom = imageViewBottom < 0 ? 0 : imageViewBottom;
            // During a gesture or refresh, the content follows the spinner and the offset is
            // saved. After a release with no refresh, it snaps below the spinner. Otherwise it
            // keeps the top the return animation left it at.
            if (touchActive || isRefreshing()) {
                child.layout(childLeft, childTop + imageViewBottom, childLeft + childWidth, imageViewBottom + childTop + childHeight);
                targetOffset = imageViewBottom;
            } else if (returnToStart) {
                child.layout(childLeft, childTop + imageViewBottom, childLeft + childWidth, imageViewBottom + childTop + childHeight);
            } else {
                child.layout(childLeft, child.getTop(), childLeft + childWidth, child.getTop() + childHeight);
            }
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
