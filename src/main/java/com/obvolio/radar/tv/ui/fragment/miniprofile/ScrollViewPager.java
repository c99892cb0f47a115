/*
 * Extends ViewPager to tell a listener when the user keeps dragging left while on the last page.
 * onTouchEvent records raw finger positions. An internal page-change listener tracks whether the
 * last page is shown and whether a drag is under way. onPageScrolled combines both and calls the
 * JumpListener once, until setCanJumpPage(true) re-arms it.
 */
package com.obvolio.radar.tv.ui.fragment.miniprofile;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

public class ScrollViewPager extends ViewPager {

    public interface JumpListener {
        void onJump();
    }

    private JumpListener jumpListener;

    /**
     * Set when the selected page is the adapter's last one, or when only one child view exists;
     * read only in onPageScrolled.
     */
    private boolean atLastPage = false;

    /**
     * Width of the default display in pixels, not of this view; the jump threshold is a quarter of
     * it, e.g. 1080 gives 270 px.
     */
    private int screenWidth;

    /**
     * x of the last ACTION_DOWN; downX - moveX is positive when the finger has moved left.
     */
    private float downX;

    private float moveX;

    private boolean isDragging = false;

    /**
     * Latch allowing a single jump: cleared as the jump fires and set again only through
     * setCanJumpPage.
     */
    private boolean canJumpPage = true;

    public ScrollViewPager(Context context) {
        super(context);
        init();
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The listener field is already assigned here, because field initializers run after
        // super() and before init() in the constructor body.
        addOnPageChangeListener(pageChangeListener);
        WindowManager wm = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(outSize);
        screenWidth = outSize.x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only records positions; every event still goes to ViewPager so normal paging keeps
        // working.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            moveX = ev.getX();
            break;
        }
        return super.onTouchEvent(ev);
    }

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // With 5 pages, selecting position 4 sets true and any other position clears it.
            atLastPage = position == getAdapter().getCount() - 1;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // A single child leaves nothing to page to, so the view counts as being on its last
            // page.
            if (getChildCount() == 1) {
                atLastPage = true;
            }
            // swiping left past the last page by a quarter of the screen triggers a jump
            if (atLastPage && isDragging && positionOffsetPixels == 0
                    && downX - moveX >= screenWidth / 4 && canJumpPage) {
                // Cleared before notifying, so the many scroll callbacks of one drag fire the
                // listener at most once; a zero pixel offset means the pager cannot move past the
                // page.
                canJumpPage = false;
                notifyJump();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the DRAGGING state sets true; settling or idle clear it, so a jump fires only
            // while the finger is down.
            isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
        }

    };

    private void notifyJump() {
        if (jumpListener != null)
            jumpListener.onJump();
    }

    /**
     * Passing true re-arms the jump after it has fired; false blocks it.
     */
    public void setCanJumpPage(boolean canJumpPage) {
        this.canJumpPage = canJumpPage;
    }

    public void setJumpListener(JumpListener jumpListener) {
        this.jumpListener = jumpListener;
    }

}
