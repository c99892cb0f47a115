/*
 * Fills a right triangle whose right angle sits at the top-left corner of its bounds, with
 * vertices at top-left, top-right and bottom-left. Colour and alpha are kept in fields and applied
 * to the paint at each draw, so setColor and setAlpha only store the value and invalidate. The
 * reported intrinsic size is 0 by 0, so the host's bounds decide the size.
 */
package com.obvolio.radar.tv.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class TriangleDrawable extends Drawable {

    private int color;
    private int width;
    private int height;
    private Rect bounds = new Rect();
    private PointF startPoint = new PointF();
    private PointF topRightPoint = new PointF();
    private PointF bottomLeftPoint = new PointF();
    private Path path = new Path();
    private Paint paint;
    /**
     * Alpha runs from 0 to 255; the default 0xFF is fully opaque.
     */
    private int alpha = 0xFF;

    public TriangleDrawable(int color) {
        this.color = color;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    public void setColor(int color) {
        if(this.color != color){
            this.color = color;
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        // Setting the colour also resets the paint's alpha to the colour's own alpha, so the
        // scaling below starts fresh on each draw instead of compounding. For example, colour
        // alpha 255 with setAlpha(128) gives 255 * 128 / 255 = 128.
        paint.setColor(color);
        paint.setAlpha(paint.getAlpha() * alpha / 255);

        // copyBounds fills the reused Rect, so no new object is made on each draw.
        copyBounds(bounds);

        // The path is reset so that lines from the previous draw are cleared.
        path.reset();

        startPoint.x = bounds.left;
        startPoint.y = bounds.top;

        topRightPoint.x = bounds.right;
        topRightPoint.y = bounds.top;

        bottomLeftPoint.x = bounds.left;
        bottomLeftPoint.y = bounds.bottom;

        path.moveTo(startPoint.x,startPoint.y);
        path.lineTo(topRightPoint.x,topRightPoint.y);
        path.lineTo(bottomLeftPoint.x,bottomLeftPoint.y);
        path.close();

        canvas.drawPath(path,paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter goes straight onto the paint and is used on the next draw.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Before Lollipop, or with no colour filter, alpha 0 reports TRANSPARENT. Every other
        // case reports TRANSLUCENT: the triangle leaves the rest of its bounds unpainted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || paint.getColorFilter() == null) {
            switch (alpha) {
                case 0:
                    return PixelFormat.TRANSPARENT;
            }
        }
        return PixelFormat.TRANSLUCENT;
    }
}
