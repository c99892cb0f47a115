/*
 * Wraps a ViewPager (first child) and a second view laid out just past the right edge, so that
 * dragging left on the pager's last page pulls both into view and a long enough drag triggers a
 * jump callback. onInterceptTouchEvent hands each event to a GestureDetector whose listener
 * records the down point and claims the gesture only for a leftward scroll while currentPage is
 * the adapter's last index. currentPage is kept current by the pager's page-change callbacks.
 * After the claim, onTouchEvent shifts both views by the horizontal distance from the down point;
 * on release it snaps them back and may call the JumpListener. Page tracking and scroll logging
 * are registered on attach and removed on detach.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;

public class LoadDetail extends FrameLayout
        implements ViewPager.OnPageChangeListener {
    /**
     * Set in onFinishInflate from the first child when it is a ViewPager; the drag and
     * interception paths expect it to be present.
     */
    private ViewPager pager;
    /**
     * Second child, translated together with the pager and positioned by onLayout.
     */
    private View moreView;

    /**
     * Index from onPageSelected, starting at 0; onScroll compares it with the adapter's last
     * index.
     */
    private int currentPage;

    public LoadDetail(Context context) {
        super(context);
        initGesture();
    }

    public LoadDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public LoadDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    /**
     * Down coordinates recorded by the gesture listener's onDown; every dx in onTouchEvent is
     * measured from downX.
     */
    private float downX;
    private float downY;

    /**
     * Field initializers, gestureListener included, run before the constructor body, so the
     * listener already exists when the detector is built here. The values from ScreenUtils.dpToPx
     * replace the initial 100 and 80 set on the fields.
     */
    private void initGesture() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        dragLimit = ScreenUtils.dpToPx(getContext(), 100.0F);
        jumpThreshold = ScreenUtils.dpToPx(getContext(), 80.0F);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtil.debug("debug", "--> w = " + w + " h = " + h + " oldW = " + oldw + " oldh = " + oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtil.debug("debug", "LoadDetail -->  onAttachedToWindow() ");
        // For an inflated layout, onFinishInflate runs before attachment, so pager is already
        // known here; without this registration currentPage would stay 0.
        if (pager != null) {
            pager.addOnPageChangeListener(this);
        }

        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.debug("debug", "LoadDetail -->  onDetachedFromWindow() ");
        // Removed here so the pager and the tree observer stop holding this view after detach.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }

        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);

        super.onDetachedFromWindow();
    }

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            LogUtil.debug("debug", "LoadDetail --> onScrollChanged()");
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtil.debug("debug", "LoadDetail -->  onFinishInflate() ");
        if (getChildCount() >= 0) {
            View child1 = getChildAt(0);
            if (child1 instanceof ViewPager) {
                pager = (ViewPager) child1;
            }

            // The second child becomes the revealed view whatever its type; onLayout also works
            // with index 1.
            moreView = getChildAt(1);
        }
    }

    private GestureDetector gestureDetector;
    private float dragLimit = 100;
    private float lastDx;
    private float jumpThreshold = 80;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every event passes through the detector so it sees the down and each move. Once this
        // returns true, the framework cancels the child's gesture and sends the remaining events
        // to onTouchEvent without calling this method again.
        boolean b = gestureDetector.onTouchEvent(event);
        LogUtil.debug("debug", " --> onGestureListener b = " + b);
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                break;

            case MotionEvent.ACTION_MOVE:
                LogUtil.debug("debug", "LoadDetail --> onTouchEvent  move   event.getX() = " + event.getX());
                // dx is negative when the finger is left of the down point: downX 500 and x 380
                // give -120.
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                moveContent(dx, dy);
                break;

            case MotionEvent.ACTION_UP:
                LogUtil.debug("debug", "LoadDetail --> onTouchEvent  手指抬起事件");
                float up = event.getX();
                dx = up - downX;
                releaseContent(dx);
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture releases with 0, which can never exceed the threshold, so no
                // jump fires.
                releaseContent(0);
                break;

            default:

                break;
        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    private void moveContent(float dx, float dy) {
        LogUtil.debug("debug", " dx = " + dx + "  dy = " + dy + "  getWidth() = " + getWidth() + "        moreIv.getWidth() = " + moreView.getWidth());
        // Offsets beyond dragLimit are ignored rather than clamped. With a 200px limit, dx -150
        // moves both views to -150, and a later -230 leaves them there. dy is only logged.
        if (Math.abs(dx) <= dragLimit) {
            lastDx = dx;
            pager.setTranslationX(lastDx);
            moreView.setTranslationX(lastDx);
        }
    }

    /**
     * Both views always snap back. The jump fires only when the leftward distance exceeds jumpThreshold
     * (80dp) and a listener is set.
     */
    private void releaseContent(float dx) {
        pager.setTranslationX(0);
        moreView.setTranslationX(0);
        // Negating dx makes a leftward drag positive. With a 160px threshold, dx -170 fires, while
        // dx -150 or any rightward drag does not.
        if (-dx > jumpThreshold && jumpListener != null) {
            jumpListener.onJump();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Feeds the last-page test in onScroll.
        currentPage = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The second child keeps its measured width, and only its height is matched to the first
        // child. With width 1920 and a 300px child, it spans 1920 to 2220 until negative
        // translation pulls it in.
        int width = getWidth();
        View view1 = getChildAt(0);
        View view = getChildAt(1);
        Log.d("debug", " width = " + width + " view.getWidth() = " + view.getWidth() + " view.getHeight() =  " + view.getHeight());
        // place the second child just beyond the right edge, revealed while dragging
        view.layout(width, 0, width + view.getWidth(), view1.getHeight());
    }

    /**
     * Optional; releaseContent checks for null before calling it.
     */
    private JumpListener jumpListener;

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Recorded on every down, because onInterceptTouchEvent sees each down first.
            // Returning super's false leaves the down to the children.
            downX = e.getX();
            downY = e.getY();
            LogUtil.debug("debug", "LoadDetail --> onTouchEvent  down  downX = " + downX + "  downY = " + downY);
            return super.onDown(e);
        }

        // distanceX is the previous x minus the current x, so it is positive while the finger
        // moves left. The check runs on each scroll until it returns true.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtil.debug("debug", " -->onGestureListener onScroll()  distanceX = " + distanceX + "  --> e1.getX() - e2.getX() = " + (e1.getX() - e2.getX()));
            // intercept only a leftward drag on the last page
            return distanceX > 0 && currentPage == pager.getAdapter().getCount() - 1;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtil.debug("debug", " -->onGestureListener onFling()");
            // Flings are not claimed, so a fast swipe by itself does not start the drag.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    public void setJumpListener(JumpListener listener) {
        jumpListener = listener;
    }

    /**
     * Implemented by the owner to react when a release passes jumpThreshold.
     */
    public interface JumpListener {
        void onJump();
    }
}
