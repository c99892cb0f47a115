/*
 * Stand-in (working) for the DragContainer library's rotation helper: an icon in the footer turns
 * from 0 to 180 degrees as the drag goes from the threshold to threshold + rotationDistance.
 * Named as the app names it.
 */
package com.fangxu.library.a;

public class c {
    private final float threshold;
    private final int rotationDistance;
    private float angle;

    public c(float threshold, int rotationDistance) {
        this.threshold = threshold;
        this.rotationDistance = rotationDistance;
    }

    /** Updates the angle for a drag of distance over a strip of the given width. */
    public void a(float distance, float width) {
        float over = Math.max(distance, width) - threshold;
        angle = over <= 0 ? 0 : Math.min(1f, over / Math.max(1, rotationDistance)) * 180f;
    }

    /** The current angle in degrees. */
    public float b() {
        return angle;
    }

    /** Back to 0 degrees. */
    public void a() {
        angle = 0;
    }
}
