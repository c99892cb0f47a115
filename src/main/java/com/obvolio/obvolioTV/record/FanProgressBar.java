/*
 * Draws a clockwise arc from the top whose sweep follows a progress value. setProgress redraws it,
 * while startProgress and stopProgress switch the activated state.
 */
package com.obvolio.obvolioTV.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record button: a ring that fills as the recording runs (progress 0 to 100).
 */
public class FanProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private boolean running;

    public FanProgressBar(Context context) {
        this(context, null);
    }

    public FanProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is in raw pixels, not density units, and onDraw also insets the arc by
        // it.
        paint.setStrokeWidth(8);
        paint.setColor(0xffee2668);
    }

    public void startProgress() {
        running = true;
        setActivated(true);
    }

    public void stopProgress() {
        running = false;
        setActivated(false);
    }

    public void setProgress(float progress) {
        // Clamped to 0..100: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Shows the ring full, once enough has been recorded. */
    public void showFull() {
        setProgress(100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        // Inset by the stroke width so the stroke, drawn centred on the path, is not cut off at
        // the edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The arc starts at -90 degrees, the top; progress 25 sweeps 360 * 25 / 100 = 90 degrees,
        // a quarter ring.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, paint);
    }
}
