/*
 * Draws outlined text. With a positive stroke width, onDraw runs the TextView drawing twice: first
 * filled in the normal text color, then as a stroke in strokeColor on top, and it restores the
 * text color afterwards. Stroke color and width come from the StrokedTextAttrs styleable, or
 * default to the current text color and zero, and the setters redraw only when the value changes.
 */
package com.obvolio.radar.tv.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;

@SuppressLint("AppCompatCustomView")
public class StrokeText2 extends TextView {
    private int strokeColor;
    private float strokeWidth;


    public StrokeText2(Context context) {
        this(context, null);
    }

    public StrokeText2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeText2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public StrokeText2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Index 0 is the stroke color, defaulting to the current text color; index 1 is the
            // width, defaulting to 0, which draws no outline.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextAttrs);
            strokeColor = a.getColor(0, getCurrentTextColor());
            strokeWidth = a.getDimensionPixelSize(1, 0);
            a.recycle();
        } else {
            strokeColor = getCurrentTextColor();
            strokeWidth = dpToPx(context, 0);
        }
    }

    public void setStrokeColor(int color) {
        // Invalidates only on an actual change, which avoids needless redraws.
        boolean requiresTextUpdate = strokeColor != color;
        strokeColor = color;
        if (requiresTextUpdate) {
            invalidate();
        }

    }

    public void setStrokeWidth(int width) {
        boolean requiresTextUpdate = strokeWidth != width;
        strokeWidth = width;
        if (requiresTextUpdate) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.debug("debug_log", "onDraw: " + strokeWidth);
        if (strokeWidth > 0) {
            Paint textPaint = getPaint();
            // The fill pass comes first so the outline is drawn over the glyphs.
            textPaint.setStyle(Paint.Style.FILL);
            super.onDraw(canvas);

            int textColor = getCurrentTextColor();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);
            // The stroke pass draws in the text color, so that color is swapped to strokeColor
            // here and the original is put back for the next fill pass.
            setTextColor(strokeColor);
            super.onDraw(canvas);
            setTextColor(textColor);
        } else {
            // Resets the style to FILL because the shared paint may still be in STROKE style from
            // an earlier outlined draw.
            getPaint().setStyle(Paint.Style.FILL);
            super.onDraw(canvas);
        }
    }

    public int dpToPx(Context context, float dp) {
        // Truncates toward zero, e.g. 1.5dp at density 2 gives 3 px, but 0.3dp gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
