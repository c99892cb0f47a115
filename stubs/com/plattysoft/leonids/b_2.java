/*
 * Stand-in (working) for Leonids' particle (com.plattysoft.leonids): one image that moves from its
 * emission point with a start speed and a constant acceleration, scaled and turning, and fades out
 * at the end of its life. Named as the app names it.
 */
package com.plattysoft.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class b_2 {
    Bitmap image;
    float startX;
    float startY;
    float speedX;
    float speedY;
    float accelerationX;
    float accelerationY;
    float scale = 1f;
    float rotationSpeed;
    long startTime;
    long timeToLive;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    b_2(Bitmap image) {
        this.image = image;
    }

    /** Sets the particle's image. */
    public void a(Bitmap image) {
        this.image = image;
    }

    boolean isAlive(long time) {
        return time >= startTime && time - startTime <= timeToLive;
    }

    void draw(Canvas canvas, long time, long fadeOut, android.view.animation.Interpolator fadeInterpolator) {
        if (image == null) {
            return;
        }
        float t = time - startTime;
        float x = startX + speedX * t + accelerationX * t * t / 2;
        float y = startY + speedY * t + accelerationY * t * t / 2;
        int alpha = 255;
        long left = timeToLive - (long) t;
        if (fadeOut > 0 && left < fadeOut) {
            float f = 1f - (float) left / fadeOut;
            alpha = (int) (255 * (1f - (fadeInterpolator != null ? fadeInterpolator.getInterpolation(f) : f)));
        }
        matrix.reset();
        matrix.postRotate(rotationSpeed * t, image.getWidth() / 2f, image.getHeight() / 2f);
        matrix.postScale(scale, scale, image.getWidth() / 2f, image.getHeight() / 2f);
        matrix.postTranslate(x - image.getWidth() / 2f, y - image.getHeight() / 2f);
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        canvas.drawBitmap(image, matrix, paint);
    }
}
