/*
 * Stand-in (working) for the DragContainer library's footer drawer (com.fangxu.library), which is
 * not served here: draws in the strip that a drag opens at the container's right edge. a is the
 * drag distance, b_3 the strip and c the color; a(event) is told of the drag's state (11 dragging,
 * 12 released) and a(distance) says whether a release there fires the drag listener. Named as the
 * app names it.
 */
package com.fangxu.library.a;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class a_2 {
    public static final int EVENT_DRAGGING = 11;
    public static final int EVENT_RELEASED = 12;

    protected float a;
    protected RectF b_3 = new RectF();
    protected int c;

    public a_2() {
    }

    /** Draws the footer; the base keeps the drag distance. */
    public void a(Canvas canvas, float radiusProgress, float progress, float newPointDX, float newPointY) {
        a = newPointDX;
    }

    public void a(int event) {
    }

    public abstract boolean a(float dragDistance);

    /** Sets the strip the footer draws in (called by DragContainer). */
    public void setBounds(float left, float top, float right, float bottom) {
        b_3.set(left, top, right, bottom);
    }
}
