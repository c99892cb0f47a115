/*
 * Draws a row of vertical rounded bars like an audio level meter and animates them. Heights come
 * from a 60-entry table read as five phases of twelve bars. readAttributes scales that table once,
 * and onDraw spreads the bars across the padded width and fits them to its height. advanceBars
 * runs on each tick of the animator built in startAnimation: it moves each bar toward its
 * next-phase height and invalidates. barLengths and barPhases are the state shared between the
 * animation tick and drawing, so nothing moves until startAnimation is called.
 */
package com.obvolio.radar.tv.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obvolio.radar.tv.R;

import java.util.Random;

public class SoundWaveView extends View implements View.OnClickListener {

    // UI controls
    private Paint paint;
    private Random random;
    private int lineColor = Color.RED;
    private float lineGap;
    private float lineWidth;
    private RectF barRect;
    private float density;
    private float cornerRadius;

    // Layout
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int contentHeight;
    private int contentWidth;
    private int maxHeight;

    // Draw
    private int visibleBars;
    private int barIndex;
    private float barX;
    private float barHeight;
    private float barTop;
    private float maxBarValue;
    private float scale;

    // Animation
    private final int cycleLength = 5;
    private final int barCount = 12;
    private int phase = 0;
    /**
     * Sixty heights, read as cycleLength (5) rows of barCount (12); readAttributes multiplies them
     * in place by the scale, so afterwards they hold pixel lengths.
     */
    private float[] keyHeights = {5, 9, 6, 9, 10, 17, 12, 9, 6, 9, 12, 5, 7, 11, 8, 11, 6, 19, 10, 7, 11, 8, 6, 7, 6, 13, 5, 9, 2, 15, 13, 5, 9, 7, 9, 4, 5, 10, 3, 7, 6, 11, 7, 10, 7, 10, 14, 8, 4, 8, 5, 5, 11, 13, 9, 11, 9, 5, 12, 4};
    private float[] gapSizes = {5f, 7f, 9f, 11f, 13f, 14f, 15f, 8f, 16f};
    /**
     * Current pixel length of each of the twelve bars, changed by advanceBars and read by onDraw.
     */
    private float[] barLengths;
    /**
     * Phase row each bar is moving away from; the row after it is the bar's target.
     */
    private int[] barPhases;
    private float[] baseLengths;
    private ValueAnimator animator;
    private float step, nextValue, alternateValue, upperBound, lowerBound;
    /**
     * Wall-clock time of the last applied animation step; it is 0 until the first step.
     */
    long lastUpdate = 0;
    /**
     * Minimum milliseconds between steps; the elapsed time divided by timeScale gives the pixels a
     * bar moves, e.g. 35 ms gives 5 px.
     */
    private final long frameInterval = 32;
    private final long timeScale = 7;


    public SoundWaveView(Context context) {
        super(context);
        barLengths = new float[barCount];
        barPhases = new int[barCount];
        baseLengths = new float[barCount];
        readAttributes(null, 0);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barLengths = new float[barCount];
        barPhases = new int[barCount];
        baseLengths = new float[barCount];
        readAttributes(attrs, 0);
    }

    public SoundWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barLengths = new float[barCount];
        barPhases = new int[barCount];
        baseLengths = new float[barCount];
        readAttributes(attrs, defStyleAttr);
    }


    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SoundWaveView, defStyleAttr, 0);
        lineColor = a.getColor(2, lineColor);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        lineGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
        // The attribute overrides the 5dp default only when set; lineWidth below follows the same
        // pattern with a 3dp default.
        lineGap = a.getDimension(1, lineGap);
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
        lineWidth = a.getDimension(0, lineWidth);
        maxHeight = a.getDimensionPixelSize(3, 0);
        a.recycle();
        // The tallest table entry (19) sets the scale so that entry lands at maxHeight pixels,
        // capped at 3dp per unit; e.g. with density 2, maxHeight 76 gives 76/19 = 4, while
        // maxHeight 0 or 200 gives 6.
        float max = 0;
        for (int i = 0; i < keyHeights.length; i++) {
            if (max < keyHeights[i]) {
                max = keyHeights[i];
            }
        }

        if (maxHeight <= 0 || maxHeight/max > 3*density) {
            scale = 3*density;
        } else {
            scale = maxHeight /max;
        }
        // Seeds the bars with the phase-0 row, so a draw before the animator starts already shows
        // heights.
        for (int i = 0; i < keyHeights.length; i++) {
            keyHeights[i] *= scale;
            if (i < barLengths.length) {
                barLengths[i] = keyHeights[i];
            }
            if (i < barPhases.length) {
                barPhases[i] = 0;
            }
        }
        for (int i = 0; i < gapSizes.length; i++) {
            gapSizes[i] = gapSizes[i] * density * 3;
        }
        random = new Random();
        barRect = new RectF();
        cornerRadius = 3f * density;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        contentWidth = getWidth() - paddingLeft - paddingRight;
        contentHeight = getHeight() - paddingTop - paddingBottom;

        // Nothing is laid out when padding leaves no content area.
        if (contentHeight == 0 || contentWidth == 0) {
            return;
        }
        visibleBars = (int) Math.ceil(contentWidth / (lineGap + lineWidth));
        // Find the largest bar in the graph
        maxBarValue = 0;
        for (int i = 0; i < barCount && i < visibleBars; i++) {
            if (maxBarValue < sampleHeight(phase, i)) {
                maxBarValue = sampleHeight(phase, i);
            }
        }

        // Shrinks every bar by the same factor when the tallest phase height would overflow the
        // content, e.g. 60 px of content and a 114 px maximum give about 0.526. This reuses the
        // scale field; its setup value is no longer needed.
        if (contentHeight < maxBarValue) {
            scale = ((float) contentHeight) / maxBarValue;
        } else {
            scale = 1;
        }

        for (int i = 0; i < visibleBars; i++) {
            // Views wider than twelve bars repeat the same twelve lengths.
            barIndex = i % barCount;
            barX = paddingLeft + i * (lineGap + lineWidth) + lineWidth / 2;
            barHeight = barLengths[barIndex] * scale;
            // Centers each bar vertically within the content area.
            barTop = paddingTop + (contentHeight - barHeight) / 2;
            barRect.set(barX - lineWidth / 2, barTop, barX + lineWidth / 2, barTop + barHeight);
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint);
        }
    }

    private float sampleHeight(int phase, int bar) {
        // The row for a phase starts at phase*12; the final modulo wraps any index beyond the 60
        // entries.
        int sampleIndex = phase * barCount;
        if (bar > barCount) {
            bar = bar % barCount;
        }
        sampleIndex += bar;
        return keyHeights[sampleIndex % keyHeights.length];
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * The paint is rebuilt because it still holds the old color.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        initPaint();
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public float getLineGap() {
        return lineGap;
    }

    public void setLineGap(float lineGap) {
        this.lineGap = lineGap;
    }

    @Override
    public void onClick(View v) {
    }

    private void advanceBars() {
        // Runs at most once per frameInterval and ignores faster animator ticks. On the first call
        // lastUpdate is 0, so delta is huge and each bar jumps straight to its next-phase height.
        long now = System.currentTimeMillis();
        long delta = now - lastUpdate;
        if (delta > frameInterval) {
            lastUpdate = now;
            step = delta/(float)timeScale;
            for (int i=0; i<barCount; i++) {
                // Each bar travels from its current row's height toward the next row's height.
                nextValue = sampleHeight(barPhases[i], i);
                alternateValue = sampleHeight(nextPhase(barPhases[i]), i);
                if (nextValue > alternateValue) {
                    upperBound = nextValue;
                    lowerBound = alternateValue;
                } else {
                    upperBound = alternateValue;
                    lowerBound = nextValue;
                }
                // Steps toward alternateValue. Once the length leaves the range between the two
                // heights, the bar moves to the next phase and snaps to the target; e.g. from 30
                // toward 42 with step 5 it goes 35, 40, then 45 overshoots and becomes 42 at phase
                // 1.
                barLengths[i] += (nextValue > alternateValue ? -1 : 1) *step;
                if (barLengths[i] > upperBound || barLengths[i] < lowerBound) {
                    barPhases[i] = nextPhase(barPhases[i]);
                    barLengths[i] = alternateValue;
                }
            }
            invalidate();
        }
    }

    /**
     * Wraps after the fifth row, so phase 4 returns to 0.
     */
    private int nextPhase(int idx) {
        return (idx + 1) % cycleLength;
    }

    public void startAnimation() {
        boolean isRunning = false;
        if (animator == null) {
            // The animated int is never read: the animator only serves as a repeating frame tick
            // that calls advanceBars, and the infinite repeat keeps it going past 15 seconds.
            animator = ValueAnimator.ofInt(0, 1)
                    .setDuration(15000);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    advanceBars();
                }
            });
        } else {
            isRunning = animator.isRunning();
        }
        // An existing animator is restarted only when it is not running, so repeated calls don't
        // reset it.
        if (!isRunning) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference makes the next startAnimation build a new animator.
            animator = null;
        }
    }
}
