/*
 * Lets a view inside an AppBarLayout grow taller when the fully expanded bar is dragged further
 * down, and springs it back to its resting height on release. Each layout pass caches the parent
 * and bar, finds the zoom view once, records its resting height and registers one offset listener
 * that tracks the bar's scroll range and offset. handleTouchEvent turns drag distance past the
 * touch slop into applyScroll calls, which change the zoom view's layout height within bounds. On
 * UP or CANCEL, recoverToNormalState starts a Scroller plus a repeating animator, and
 * onAnimationUpdate feeds the Scroller's position back into applyScroll using the parent and bar
 * cached by layout.
 */
package com.obvolio.radar.tv.widget.col;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.obvolio.radar.tv.R;

public class AppBarBehavior extends AppBarLayout.Behavior implements
    ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = AppBarBehavior.class.getSimpleName ();
    /**
     * Turns on the optional Log.d calls in the layout, scroll and spring-back paths.
     */
    private static boolean             debugEnabled              = false;
    /**
     * Registered on the bar during the first layout and kept, so later layouts do not add a second
     * listener.
     */
    private        AppBarLayout.OnOffsetChangedListener
        offsetChangedListener;
    /**
     * Cached by each layout pass so onAnimationUpdate, which gets no view arguments, can reach the
     * parent and the bar.
     */
    CoordinatorLayout parentLayout;
    AppBarLayout      appBarLayout;
    /**
     * Created by the first spring-back; a later touch down aborts it if it is still running.
     */
    Scroller         scroller;
    /**
     * Resource id read from the attributes; 0 means no zoom view is looked up, and every resize
     * path then does nothing.
     */
    private int zoomViewId   = 0;
    View     zoomView;
    // Whether a touch drag is in progress.
    private boolean dragging;
    /**
     * Scaled touch slop in pixels, fetched on the first touch event; -1 until then.
     */
    private int     touchSlop   = -1;
    private int     lastTouchY;
    /**
     * -1 while no pointer is tracked; reset on UP and CANCEL.
     */
    private int     activePointerId = -1;
    /**
     * Both stay -1 until the offset listener's first callback; the initial range is captured once
     * and is the lower bound that applyScroll compares the current range against.
     */
    private int totalScrollRange        = -1;
    private int initialTotalScrollRange = -1;
    /**
     * Latest offset from the listener: 0 with the bar fully expanded, negative as it collapses.
     */
    private int verticalOffset;
    /**
     * Resting height of the zoom view, taken from its measured height at first layout or first
     * scroll, and the lower clamp bound for resizing.
     */
    private int zoomViewInitialHeight = -1;
    private boolean initialized = false;
    /**
     * When non-zero, replaces maxZoomExtra at first layout with this fraction of the zoom view's
     * measured height.
     */
    private float zoomRatio     = 0f;
    /**
     * Largest extra height in pixels the zoom view may gain above its resting height.
     */
    private int   maxZoomExtra  = 200;
    /**
     * Serves only as a per-frame tick for the spring-back; its animated values are never read.
     */
    ValueAnimator animator = ValueAnimator.ofInt (0, 1);
    final int scrollDuration = 300;
    long     lastFrameTime   = 0;//屏幕刷新loop的起始时间 单位：ns

    public AppBarBehavior () {
        super ();
    }

    public AppBarBehavior (Context context, AttributeSet attrs) {
        super (context, attrs);
        // Default extra zoom of 150 dp converted to pixels, kept unless the attributes below
        // override it.
        maxZoomExtra = (int)TypedValue.applyDimension (
            TypedValue
            .COMPLEX_UNIT_DIP,150,
            context.getResources().getDisplayMetrics());
        // Entries are read by index 0 to 2 of the styleable array, so they follow that array's
        // ordering.
        final TypedArray a = context.obtainStyledAttributes (attrs,
                                                             R.styleable
 .AppBarBehavior);
        zoomViewId = a.getResourceId (0, 0);
        maxZoomExtra = a.getDimensionPixelSize (2, maxZoomExtra);
        zoomRatio = a.getFloat (1, 0);
        a.recycle ();
    }


    @Override
    public void onAttachedToLayoutParams (CoordinatorLayout.LayoutParams
                                              params) {
        super.onAttachedToLayoutParams (params);
    }

    @Override
    protected void layoutChild (CoordinatorLayout parent, AppBarLayout
        child, int layoutDirection) {

        layoutZoomChild (parent, child, layoutDirection);
    }

    @Override
    public boolean onInterceptTouchEvent (final CoordinatorLayout parent, final
    AppBarLayout abl, final MotionEvent ev) {
        return handleInterceptTouch (parent, abl, ev);
    }

    @Override
    public void onNestedScrollAccepted (CoordinatorLayout coordinatorLayout, AppBarLayout
        child, View directTargetChild, View target, int nestedScrollAxes) {
        acceptNestedScroll (coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onTouchEvent (final CoordinatorLayout parent, final
    AppBarLayout abl, final MotionEvent ev) {
        return handleTouchEvent (parent, abl, ev);
    }

    protected void layoutZoomChild (CoordinatorLayout parent, AppBarLayout appBarLayout, int layoutDirection) {
        this.parentLayout = parent;
        this.appBarLayout = appBarLayout;
        // Looked up only while still null, so the view found once is kept from then on.
        if (zoomViewId != 0 && zoomView == null) {
            zoomView = appBarLayout.findViewById (zoomViewId);
        }
        if (offsetChangedListener == null) {
            offsetChangedListener = new AppBarLayout.OnOffsetChangedListener () {
                @SuppressWarnings ("NullableProblems")
                @Override
                public void onOffsetChanged (AppBarLayout appBarLayout, int i) {
                    // The first callback's range is kept as the resting range that applyScroll
                    // measures growth against.
                    if (initialTotalScrollRange == -1) {
                        initialTotalScrollRange = appBarLayout.getTotalScrollRange ();
                    }
                    totalScrollRange = appBarLayout.getTotalScrollRange ();
                    verticalOffset = i;
                    if (debugEnabled)
                        Log.d (TAG, "onOffsetChanged: verticalOffset"
                            + i + "mTotalScrollRange" + appBarLayout.getTotalScrollRange ());
                }
            };
            appBarLayout.addOnOffsetChangedListener (offsetChangedListener);
        }
        super.layoutChild (parent, appBarLayout, layoutDirection);
        // Runs once: the first measured height becomes the resting height, and a ratio of 0.5 on a
        // 400 px view sets maxZoomExtra to 200.
        if (zoomView != null && !initialized) {

            initialized = true;
            if (debugEnabled) Log.d (TAG, "layoutChild: " + zoomView.getMeasuredHeight ());
            if (zoomViewInitialHeight == -1) {
                zoomViewInitialHeight =
                    zoomView.getMeasuredHeight ();
            }
            if (zoomRatio != 0) {
                maxZoomExtra = (int)(zoomRatio * zoomView.getMeasuredHeight ());
            }
        }
    }

    public boolean handleInterceptTouch (final CoordinatorLayout parent, final
    AppBarLayout abl, final MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked (ev);
        if (action == MotionEvent.ACTION_DOWN) {
            // Seeds lastTouchY from the down event seen while intercepting, before any MOVE
            // reaches handleTouchEvent.
            lastTouchY = (int)ev.getY ();
        }
        return super.onInterceptTouchEvent (parent, abl, ev);
    }

    public boolean handleTouchEvent (final CoordinatorLayout parent, final
    AppBarLayout child, final MotionEvent ev) {
        // The default behavior handles the event first; its result is returned unchanged and
        // decides whether a DOWN resets lastTouchY.
        boolean handled = super.onTouchEvent (parent, child, ev);
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get (parent.getContext ())
                                         .getScaledTouchSlop ();
        }
        final int action = MotionEventCompat.getActionMasked (ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId (ev, ev
                    .getActionIndex ());
                // A new touch stops a running spring-back; the animator then finds the Scroller
                // finished on its next tick and cancels itself.
                if (scroller != null && scroller.computeScrollOffset ()) {
                    scroller.abortAnimation ();
                }
                final int y = (int)ev.getY ();
                if (handled) {
                    lastTouchY = y;
                    activePointerId = ev.getPointerId (0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    activePointerId = ev.getActionIndex ();
                }
                final int activePointerIndex = ev.findPointerIndex (activePointerId);
                // The tracked pointer is not in this event, so the move is ignored.
                if (activePointerIndex == -1) {
                    return handled;
                }
                final int y1 = (int)ev.getY (activePointerIndex);
                // Positive dy means the finger moved up (shrink), negative means it moved down
                // (grow).
                int dy = lastTouchY - y1;
                // Dragging starts once the move exceeds the slop, and the slop is taken off that
                // first step: slop 8 and a 20 px pull down give dy -12.
                if (!dragging && Math.abs (dy) > touchSlop){
                    dragging = true;
                    if (dy > 0) {
                        dy -= touchSlop;
                    } else {
                        dy += touchSlop;
                    }
                }
                if (dragging) {
                    // lastTouchY follows each dragged step, so later dy values are the change
                    // since the previous MOVE.
                    lastTouchY = y1;
                    applyScroll (parent, child, dy, getNegativeScrollRange
                        (child), 0);
                }
                break;

            // UP falls through into CANCEL, so both clear the drag state and start the
            // spring-back.
            case MotionEvent.ACTION_UP:
                dragging = false;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                activePointerId = -1;
                recoverToNormalState (parent, child);
        }
        return handled;
    }

    /**
     * Starts a spring-back only when the zoom view is taller than its resting height.
     * For example, zoom height 600 and resting 400 scroll the Scroller from the bar height down
     * by 200 over 300 ms.
     */
    private void recoverToNormalState (CoordinatorLayout parent, AppBarLayout
        child) {
        if (zoomView != null && zoomViewInitialHeight > 0) {
            if (zoomView.getHeight () > zoomViewInitialHeight) {
                final int dy = zoomView.getHeight () -
                    zoomViewInitialHeight;
                if (scroller == null) {
                    scroller = new Scroller (child.getContext ());
                }
                if (debugEnabled)
                    Log.d (TAG, "recoverToNormalState: , child.getHeight()" + child.getHeight () + ", dy" + dy);
                // The Scroller only interpolates numbers from the bar height down by the excess;
                // onAnimationUpdate turns its position into resize steps.
                scroller.startScroll (0, child.getHeight (), 0, -dy, scrollDuration);
                if (animator.isRunning ()) {
                    animator.cancel ();
                }
                // Repeats without end as a frame source; onAnimationUpdate cancels it once the
                // Scroller is done.
                animator.setRepeatCount (ValueAnimator.INFINITE);
                animator.setDuration (scrollDuration + 10);
                // Removing first keeps this behavior registered once, however often a spring-back
                // starts.
                animator.removeUpdateListener (this);
                animator.addUpdateListener (this);
                animator.start ();
            }
        }
    }

    @Override
    public boolean onMeasureChild (CoordinatorLayout parent, AppBarLayout
        child, int parentWidthMeasureSpec, int widthUsed,
                                   int parentHeightMeasureSpec, int heightUsed) {
        boolean handled = super.onMeasureChild (parent, child, parentWidthMeasureSpec,
                                                widthUsed, parentHeightMeasureSpec,
                                                heightUsed);
        return handled;
    }

    final int applyScroll (CoordinatorLayout coordinatorLayout, AppBarLayout
        child, int dy,
                           int minOffset, int maxOffset) {

        // -1 without a zoom view, otherwise 1 whether or not a resize happened.
        int consumed = -1;
        if (zoomView != null) {
            ViewGroup.LayoutParams lp = zoomView.getLayoutParams ();
            if (debugEnabled)
                Log.d (TAG, "scroll: lp.height " + lp.height + "getMeasuredHeight " + zoomView.getMeasuredHeight () + "mInitialTotalScrollRange " + initialTotalScrollRange + "mTotalScrollRange " + totalScrollRange);
            if (zoomViewInitialHeight == -1) {
                zoomViewInitialHeight = zoomView.getMeasuredHeight ();
            }

            if (zoomViewInitialHeight > 0) {
                // Growing (dy < 0) is allowed only with the bar fully expanded, while shrinking
                // (dy > 0) is allowed at any offset.
                if ((verticalOffset == 0 && dy < 0) || dy > 0) {
                    // Resize the zoom view while the scroll range stays within the zoom bounds
                    if ((initialTotalScrollRange + maxZoomExtra) >= totalScrollRange
                        && initialTotalScrollRange <= totalScrollRange) {
                        // Subtracting dy grows the view as the finger moves down, then the clamp
                        // keeps it between resting and resting plus maxZoomExtra: resting 400,
                        // extra 200, height 450 and dy -300 give 600.
                        lp.height = lp.height - dy;
                        lp.height = clamp (lp.height, zoomViewInitialHeight, (zoomViewInitialHeight
                            + maxZoomExtra));
                        zoomView.setLayoutParams (lp);
                    }
                }
            }
            consumed = 1;
            if (debugEnabled)
                Log.d (TAG, "scroll: after" + "lp.height " + lp.height + "getMeasuredHeight " + zoomView.getMeasuredHeight ());
        }
        return consumed;
    }

    int clamp (int i, int low, int high) {
        return i < low ? low : (i > high ? high : i);
    }

    /**
     * AppBarLayout offsets run from 0 down to minus the total scroll range, so this is the fully
     * collapsed offset.
     */
    int getNegativeScrollRange (AppBarLayout appBarLayout) {
        int scrollRange = appBarLayout.getTotalScrollRange ();
        return -scrollRange;
    }

    @Override
    public void onAnimationUpdate (ValueAnimator animation) {

        // lastFrameTime starts at 0, so the first tick always passes the 16 ms check; ticks closer
        // together than 16 ms are skipped.
        long currentFrameTime = System.nanoTime ();
        long dt = (currentFrameTime - lastFrameTime) / 1_000_000; //两次屏幕刷新的时间间隔
        if (dt >= 16) {
            if (scroller != null && scroller.computeScrollOffset ()) {
                Log.d (TAG, "onAnimationUpdate computeScroll: ,mScroller.getCurrY()" + scroller
                    .getCurrY () + ",mScroller.getFinalY()" + scroller.getFinalY () + ",mInitialTotalScrollRange" + initialTotalScrollRange + ",mZoomViewInitialHeight" + zoomViewInitialHeight + ",child.getHeight()" + appBarLayout.getHeight () + ",mZoomViewInitialHeight" + (System.nanoTime () - lastFrameTime) / 1_000_000);
                lastFrameTime = currentFrameTime;
                if (zoomView != null) {
                    // The step is the gap between the bar's height and the Scroller's position:
                    // bar 700 and currY 650 shrink the zoom view by 50, so the bar height follows
                    // the Scroller down.
                    applyScroll (parentLayout, appBarLayout,
                                 appBarLayout.getHeight () - scroller.getCurrY (),
                                 -initialTotalScrollRange, 0);
                    zoomView.invalidate ();

                } else {
                    // Without a zoom view the Scroller and the repeating animator are stopped at
                    // once.
                    applyScroll (parentLayout, appBarLayout,
                                 appBarLayout.getHeight () - scroller.getFinalY (),
                                 -initialTotalScrollRange, 0);
                    scroller.abortAnimation ();
                    animation.cancel ();
                }

            } else {
                // The Scroller finished or was aborted by a new touch, which ends the otherwise
                // endless animator.
                animation.cancel ();
            }
        }
    }

    @Override
    public void onNestedPreScroll (CoordinatorLayout coordinatorLayout, AppBarLayout view, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll (coordinatorLayout, view, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll (CoordinatorLayout coordinatorLayout, AppBarLayout view, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll (coordinatorLayout, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll (CoordinatorLayout coordinatorLayout, AppBarLayout child, View target) {
        super.onStopNestedScroll (coordinatorLayout, child, target);
    }

    /**
     * Public entry to the default acceptance, used by onNestedScrollAccepted.
     */
    public void acceptNestedScroll (CoordinatorLayout coordinatorLayout, AppBarLayout
        child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted (coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onStartNestedScroll (CoordinatorLayout coordinatorLayout, AppBarLayout
        child, View directTargetChild, View target, int nestedScrollAxes) {
        boolean start = super.onStartNestedScroll (coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
        return start;
    }

}
