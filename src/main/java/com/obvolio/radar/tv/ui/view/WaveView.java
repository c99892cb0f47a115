/*
 * Draws four translucent white ring outlines around the view's center that keep expanding in a
 * loop. A repeating linear animator runs from 0 to 1 every 2 s while the view is attached; each
 * tick sets ring i's phase to the value minus i / waveCount and redraws, and onDraw turns each
 * phase into a radius of 80 plus maxRadius times the phase.
 */
package com.obvolio.radar.tv.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveView extends View {
    private float[] phases;
    private Paint paint;
    private float maxRadius = 100;
    private ValueAnimator animator;
    private long duration = 2 * 1000L;
    private int centerX;
    private int centerY;
    private int waveCount = 4;

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        phases = new float[waveCount];
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        // -1 is ValueAnimator.INFINITE, so the animation repeats until cancelled.
        animator.setRepeatCount(-1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                for (int i = 0; i < phases.length; i++) {
                    float phase = value - i * 1.0f / waveCount;
                    // A phase wraps into 0 to 1 only once that ring has been positive: at value
                    // 0.1 ring 1 first gets -0.15, drawn at radius 65, while after a repeat it
                    // gets 1 - 0.25 = 0.75, continuing on from about 0.74.
                    if (phase < 0 && phases[i] > 0) {
                        phase += 1;
                    }
                    phases[i] = phase;
                }
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Float phase : phases) {
            paint.setColor(Color.argb(25, 255, 255, 255));
            canvas.drawCircle(centerX, centerY, 80 + maxRadius * phase, paint);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops invalidate calls on a view no longer shown; attaching again
        // restarts the animation.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The center is recomputed on each measure so the rings stay centered after a resize.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

}
