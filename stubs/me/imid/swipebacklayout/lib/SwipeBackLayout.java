/*
 * Stand-in (working) for SwipeBackLayout (me.imid.swipebacklayout), which is not served here: a
 * layout that lets its content be dragged right from the left edge; dragged past the threshold
 * and released, it tells its listeners the page is gone (onScrollPercentFull), else it slides back.
 * Only the members the app calls.
 */
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    /** Drag states: 0 idle, 1 dragging, 2 settling. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();

        void onScrollPercentFull();
    }

    private static final float THRESHOLD = 0.3f;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean enableGesture = true;
    private int edgeSize;
    private float downX;
    private boolean edgeDown;
    private boolean dragging;
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = Math.round(20 * getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** A finger down within the edge is taken, as an edge swipe, once it moves right past the touch slop. */
    private boolean edgeSwipe(MotionEvent ev) {
        if (!enableGesture) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            edgeDown = ev.getX() <= edgeSize;
            downX = ev.getX();
        } else if (edgeDown && !dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
            overThreshold = false;
            for (SwipeListener l : listeners) {
                l.onEdgeTouch(1);
                l.onScrollStateChange(STATE_DRAGGING, 0f);
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return edgeSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        // a finger down within the edge that no child took comes here; its moves may yet make a swipe
        if (!edgeSwipe(ev) || content == null || getWidth() == 0) {
            return edgeDown || super.onTouchEvent(ev);
        }
        float dx = Math.max(0, ev.getX() - downX);
        float percent = dx / getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                if (!overThreshold && percent >= THRESHOLD) {
                    overThreshold = true;
                    for (SwipeListener l : listeners) {
                        l.onScrollOverThreshold();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (percent >= THRESHOLD) {
                    content.setTranslationX(getWidth());
                    for (SwipeListener l : listeners) {
                        l.onScrollStateChange(STATE_IDLE, 1f);
                        l.onScrollPercentFull();
                    }
                } else {
                    content.setTranslationX(0);
                    for (SwipeListener l : listeners) {
                        l.onScrollStateChange(STATE_IDLE, 0f);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
