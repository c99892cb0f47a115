/*
 * Draws a filled shape made of two triangles inside the drawable's bounds, with a vertical gap
 * called spread at the middle. The width and height passed to the setters become the intrinsic
 * size. Alpha and the color filter go to the one anti-aliased Paint that draw uses.
 */
package com.obvolio.radar.tv.ui.animation.firework;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ArrowDrawable extends Drawable {

    /**
     * These are the intrinsic size reported to layout; they stay 0 until setWidth or setHeight is
     * called.
     */
    private int width;
    private int height;
    private Paint paint;
    private Rect bounds = new Rect();

    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private PointF endPoint = new PointF();

    private Path path = new Path();

    /**
     * Height in pixels of the shared vertical edge at the horizontal center; 0 collapses each
     * triangle into a line.
     */
    private int spread;

    public ArrowDrawable(int color) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    public void setSpread(int spread) {
        this.spread = spread;
    }

    public void setWidth(int value) {
        width = value;
    }

    public void setHeight(int value) {
        height = value;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    // Draws two triangles, one from each side edge, meeting at the vertical center line.
    @Override
    public void draw(Canvas canvas) {
        // Worked example with bounds (0,0,100,40) and spread 10: the left triangle is
        // (0,20),(50,15),(50,25) and the right one is (100,20),(50,15),(50,25), so both share the
        // edge from y 15 to 25 at x 50.
        bounds = getBounds();
        path.reset();
        startPoint.x = bounds.left;
        startPoint.y = bounds.top + (bounds.bottom - bounds.top) / 2f;
        midPoint.x = bounds.left + (bounds.right - bounds.left) / 2f;
        midPoint.y = bounds.top + (bounds.bottom - bounds.top - spread) / 2f;
        endPoint.x = bounds.left + (bounds.right - bounds.left) / 2f;
        endPoint.y = bounds.top + (bounds.bottom - bounds.top + spread) / 2f;
        path.moveTo(startPoint.x, startPoint.y);
        path.lineTo(midPoint.x, midPoint.y);
        path.lineTo(endPoint.x, endPoint.y);
        path.close();
        canvas.drawPath(path, paint);
        // The path and points are reused for the second triangle rather than allocated during
        // draw, so the path must be cleared before the second shape is built.
        path.reset();
        startPoint.x = bounds.right;
        startPoint.y = bounds.top + (bounds.bottom - bounds.top) / 2f;
        midPoint.x = bounds.left + (bounds.right - bounds.left) / 2f;
        midPoint.y = bounds.top + (bounds.bottom - bounds.top - spread) / 2f;
        endPoint.x = bounds.left + (bounds.right - bounds.left) / 2f;
        endPoint.y = bounds.top + (bounds.bottom - bounds.top + spread) / 2f;
        path.moveTo(startPoint.x, startPoint.y);
        path.lineTo(midPoint.x, midPoint.y);
        path.lineTo(endPoint.x, endPoint.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    /**
     * Mirrors the last value passed to setAlpha so getOpacity can read it; starts fully opaque.
     */
    private int alpha = 255;

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // The result is TRANSPARENT only when alpha is 0 and, on Lollipop and later, no color
        // filter is set; every other case reports TRANSLUCENT.
        int opacity = PixelFormat.TRANSLUCENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                paint.getColorFilter() != null) {
            opacity = PixelFormat.TRANSLUCENT;
        } else if (alpha == 255) {
            opacity = PixelFormat.TRANSLUCENT;
        } else if (alpha == 0) {
            opacity = PixelFormat.TRANSPARENT;
        }
        return opacity;
    }
}
