/*
 * Forwards every touch on the GL surface to a ScaleGestureDetector. Its listener turns each pinch
 * step into a camera zoom level through the ZoomCallback, which supplies the current and maximum
 * levels and applies the new one. getFocusRect separately maps a touch fraction to a square focus
 * area.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The camera preview surface of the streamer: a pinch zooms the camera through the ZoomCallback.
 */
public class ScaleGLSurfaceView extends GLSurfaceView {

    public interface ZoomCallback {
        int getCurrentZoom();

        int getMaxZoom();

        boolean applyZoom(int zoom);
    }

    private ZoomCallback zoomCallback;
    private ScaleGestureDetector scaleDetector;

    public ScaleGLSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public ScaleGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomCallback == null || zoomCallback.getMaxZoom() <= 0) {
                    return false;
                }
                int max = zoomCallback.getMaxZoom();
                // The step is the scale change times the zoom range. With max 60, a factor of 1.05
                // gives 3 levels in and 0.95 gives 3 out.
                int step = Math.round((detector.getScaleFactor() - 1f) * max);
                if (step == 0) {
                    // Returning false makes the detector keep accumulating the span change, so a
                    // slow pinch still adds up to a whole step.
                    return false;
                }
                // The result is clamped to 0..max; for example, current 58 plus step 3 gives 60.
                int zoom = Math.max(0, Math.min(max, zoomCallback.getCurrentZoom() + step));
                zoomCallback.applyZoom(zoom);
                return true;
            }
        });
    }

    public void setZoomCallback(ZoomCallback zoomCallback) {
        this.zoomCallback = zoomCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the gesture's later events coming to this view after the first
        // down.
        return true;
    }

    /**
     * The camera focus area (-1000..1000 on both axes) around a touch point given as a fraction
     * of the view's width and height.
     */
    public static Rect getFocusRect(float x, float y, float coefficient) {
        // half is half the area's side: coefficient 1 gives 100, a 200-unit square. x 0.99 maps to
        // 980, which is clamped to 900, so the rect spans 800..1000 and stays inside the range.
        int half = (int) (100 * coefficient);
        int centerX = clamp((int) (x * 2000 - 1000), -1000 + half, 1000 - half);
        int centerY = clamp((int) (y * 2000 - 1000), -1000 + half, 1000 - half);
        return new Rect(centerX - half, centerY - half, centerX + half, centerY + half);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
