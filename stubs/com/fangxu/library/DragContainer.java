/*
 * Stand-in (working) for the DragContainer library's DragContainer (com.fangxu.library), which is
 * not served here: a frame around one content view. When the drag checker allows it, a leftward
 * drag slides the content left and the footer drawer paints the strip opened at the right; a
 * release past the footer's threshold tells the drag listener. The content then slides back.
 */
package com.fangxu.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.fangxu.library.a.a_2;

public class DragContainer extends FrameLayout {
    /** The content moves half as far as the finger. */
    private static final float DAMPING = 0.5f;

    private a_2 footerDrawer;
    private IDragChecker dragChecker;
    private DragListener dragListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private float dragDistance;

    public DragContainer(Context context) {
        this(context, null);
    }

    public DragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setFooterDrawer(a_2 footerDrawer) {
        this.footerDrawer = footerDrawer;
    }

    public void setIDragChecker(IDragChecker dragChecker) {
        this.dragChecker = dragChecker;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                break;
        }
        return false;
    }

    /** Starts dragging once the finger has gone left past the slop and the checker allows it. */
    private boolean startDrag(MotionEvent ev) {
        float dx = downX - ev.getX();
        float dy = Math.abs(ev.getY() - downY);
        View target = content();
        if (dx > touchSlop && dx > dy && target != null && dragChecker != null && dragChecker.a(target)) {
            dragging = true;
            if (footerDrawer != null) {
                footerDrawer.a(a_2.EVENT_DRAGGING);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // The content did not take the touch: follow it here until it turns into a drag.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                return true;
            }
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE || !startDrag(event)) {
                return event.getActionMasked() == MotionEvent.ACTION_MOVE;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setDragDistance(Math.max(0, (downX - event.getX()) * DAMPING));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean fire = event.getActionMasked() == MotionEvent.ACTION_UP && footerDrawer != null
                        && footerDrawer.a(dragDistance);
                if (footerDrawer != null) {
                    footerDrawer.a(a_2.EVENT_RELEASED);
                }
                setDragDistance(0);
                if (fire && dragListener != null) {
                    dragListener.a();
                }
                return true;
            default:
                return true;
        }
    }

    private void setDragDistance(float distance) {
        dragDistance = distance;
        View target = content();
        if (target != null) {
            target.setTranslationX(-distance);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (footerDrawer != null && dragDistance > 0) {
            footerDrawer.setBounds(getWidth() - dragDistance, 0, getWidth(), getHeight());
            footerDrawer.a(canvas, 0, 0, dragDistance, getHeight() / 2f);
        }
    }

}
