/*
 * Fills the whole view with the overlay colour and then either clears a circle or rectangle around
 * the hole view or draws the hole drawable there. The hole's bounds are recomputed from screen
 * positions on every draw and every touch, so they follow the hole view if it moves. setViewHole
 * changes which view gives those bounds, and cleanUp detaches this view from its parent.
 */
package cn.fenranix.library.guide;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws the overlay over the whole screen with a hole (or the hole drawable) around the
 * highlighted view. Touches inside the hole reach the view below unless the overlay disables it.
 */
public class OverlayView extends FrameLayout {

    private final View highlightedView;
    private final Overlay overlay;
    /**
     * CLEAR sets the pixels it covers to fully transparent, which is what cuts the hole out of the
     * dimmed fill.
     */
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private final int[] own = new int[2];
    private View hole;

    public OverlayView(Activity activity, View highlightedView, Overlay overlay) {
        super(activity);
        this.highlightedView = highlightedView;
        // A null overlay falls back to the defaults: a circle hole in a semi-transparent black.
        this.overlay = overlay != null ? overlay : new Overlay();
        this.hole = highlightedView;
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // FrameLayout skips onDraw unless this is turned off, and the dim layer and hole would
        // then never be drawn.
        setWillNotDraw(false);
        // A software layer gives the view its own bitmap, so CLEAR erases only this view's dimming
        // and lets what lies below show through.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** The view whose bounds make the hole. */
    public void setViewHole(View view) {
        hole = view;
        invalidate();
    }

    /**
     * Returns null when there is no hole view. Otherwise it turns screen coordinates into this
     * view's coordinates and adds the padding, e.g. a 200x80 hole at screen (100,300), this view
     * at (0,50) and padding 10 on each side give (90,240)-(310,340).
     */
    private RectF holeRect() {
        if (hole == null) {
            return null;
        }
        hole.getLocationOnScreen(location);
        getLocationOnScreen(own);
        float left = location[0] - own[0] - overlay.holePaddingLeft;
        float top = location[1] - own[1] - overlay.holePaddingTop;
        return new RectF(left, top, location[0] - own[0] + hole.getWidth() + overlay.holePaddingRight,
                location[1] - own[1] + hole.getHeight() + overlay.holePaddingBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dim colour is laid down first, because the hole is then erased from or drawn over
        // it.
        canvas.drawColor(overlay.backgroundColor);
        RectF rect = holeRect();
        if (rect == null) {
            return;
        }
        // Type 1 draws the drawable over the dimming without clearing anything. It is used only
        // when a drawable id is set; otherwise the style decides, and NoHole draws nothing more.
        if (overlay.holeType == 1 && overlay.holeDrawable != 0) {
            Drawable d = getResources().getDrawable(overlay.holeDrawable);
            d.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            d.draw(canvas);
        } else if (overlay.style == Overlay.Style.Circle) {
            // The radius is half the longer side, e.g. a 220x100 rect gives a circle of radius 110
            // around its centre.
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, eraser);
        } else if (overlay.style == Overlay.Style.Rectangle) {
            canvas.drawRect(rect, eraser);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        RectF rect = holeRect();
        // Touch coordinates are relative to this view, the same space holeRect returns. Returning
        // false leaves the touch unconsumed, so views beneath can take it.
        if (rect != null && !overlay.disableClickThroughHole && rect.contains(ev.getX(), ev.getY())) {
            // the hole lets the touch through to the highlighted view
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Takes the overlay off the screen. */
    public void cleanUp() {
        // Does nothing when the view is not attached to a ViewGroup.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
