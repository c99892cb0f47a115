/*
 * Paints a filled rectangle over the inherited rect b_3 in the builder's color, then an optional
 * drawable turned about its own center by the angle rotationHelper reports. ShapeBuilder collects
 * the sizes and the color, and the constructor passes each size through com.fangxu.library.b.a
 * with the builder's context and creates b_3 before anything draws. Each frame the overridden
 * a(Canvas, ...) lets the superclass run first, then paints the background and the drawable in
 * that order, so the drawable sits on top.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RotatingShapeDrawable extends com.fangxu.library.a.a_2 {
    private float height;
    private float width;
    private float threshold;
    private float marginLeft;
    private Paint fillPaint;
    private Drawable drawable;

    private com.fangxu.library.a.c rotationHelper;

    /**
     * rotationHelper gets the converted threshold, while rotationDistance goes in unconverted.
     */
    private RotatingShapeDrawable(ShapeBuilder builder) {
        super();
        b_3 = new RectF();
        c = builder.color;
        width = com.fangxu.library.b.a(builder.context, builder.width);
        height = com.fangxu.library.b.a(builder.context, builder.height);
        marginLeft = com.fangxu.library.b.a(builder.context, builder.marginLeft);
        drawable = builder.drawable;
        threshold = com.fangxu.library.b.a(builder.context, builder.threshold);
        rotationHelper = new com.fangxu.library.a.c(threshold, builder.rotationDistance);
        initPaint();
    }


    private void initPaint() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(c);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void a(Canvas canvas, float radiusProgress, float progress, float newPointDX, float newPointY) {
        super.a(canvas, radiusProgress, progress, newPointDX, newPointY);
        drawBackground(canvas);
        drawDrawable(canvas);
    }


    private void drawBackground(Canvas canvas) {
        canvas.drawRect(b_3, fillPaint);
    }

    private void drawDrawable(Canvas canvas) {
        if (drawable != null) {
            // rotationHelper.a is fed the inherited field a and the rect's width just before b()
            // supplies the angle for this draw.
            rotationHelper.a(a, b_3.right - b_3.left);
            int left = (int) b_3.left + (int) marginLeft;
            int right = left + (int) width;
            // top is measured from 0, not from b_3.top: with a rect 60 high and a drawable 15
            // high, top = 30 - 7 = 23 and bottom = 38.
            int top = (int) ((b_3.bottom - b_3.top) / 2) - (int) (height / 2);
            int bottom = top + (int) height;

            // save and restore confine the rotation to the drawable, so later drawing on the same
            // canvas is not rotated.
            canvas.save();
            canvas.rotate(rotationHelper.b(), left + width / 2, top + height / 2);
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
            canvas.restore();
        }
    }



    @Override
    public void a(int colorEvaluate) {
        super.a(colorEvaluate);
        // Every value goes to the superclass first; only 12 also calls rotationHelper.a().
        if (colorEvaluate == 12) {
            rotationHelper.a();
        }
    }

    /**
     * Returns true only when the argument is strictly above the converted threshold; an equal
     * value gives false.
     */
    @Override
    public boolean a(float mP) {
        return mP > threshold;
    }

    /**
     * Width, height, margin and threshold default to 40, 15, 8 and 100 before conversion; there is
     * no setter for rotationDistance, so each build uses 100.
     */
    public static class ShapeBuilder {
        private float width = 40;
        private float height = 15;
        private float marginLeft = 8;
        private float threshold = 100;
        private int rotationDistance = 100;
        private final int color;
        private final Context context;
        private Drawable drawable;

        public ShapeBuilder(Context context, int color) {
            this.color = color;
            this.context = context;
        }

        public ShapeBuilder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public ShapeBuilder setMarginLeft(float marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public ShapeBuilder setDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public ShapeBuilder setWidth(float width) {
            this.width = width;
            return this;
        }

        public ShapeBuilder setHeight(float height) {
            this.height = height;
            return this;
        }

        public RotatingShapeDrawable build() {
            return new RotatingShapeDrawable(this);
        }
    }
}
