/*
 * Helpers for Glide transformations that centre-crop an image to a requested size and mask it to
 * rounded corners, either all corners or a chosen side, corner or diagonal. roundedCorners first
 * paints an opaque rounded mask with maskPaint, then draws the scaled image with srcInPaint so
 * only the pixels inside the mask remain. The shared static paints are configured once, in static
 * initialisers. Drawing runs under bitmapLock, and a converted ARGB_8888 copy of the input is
 * handed back to the Glide BitmapPool afterwards.
 */
package com.obvolio.radar.tv.ui.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TransformationUtils {

  /**
   * Opaque default colour; only its alpha matters, because the image is later composited onto it
   * with SRC_IN.
   */
  private static final Paint maskPaint =
      new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

  // Only the XT1097 on API 22 gets a real lock; elsewhere drawing is not serialized.
  private static final Lock bitmapLock =
      "XT1097".equals(Build.MODEL) && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
          ? new ReentrantLock() : new NoOpLock();

  private static final Paint srcInPaint =
      new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

  static {
    // SRC_IN keeps source pixels only where the destination already has alpha, which cuts the
    // image to the painted mask.
    srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
  }

  private static final Paint grayscalePaint;

  static {
    grayscalePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    ColorMatrix colorMatrix = new ColorMatrix();
    // Saturation 0 maps every colour to grey.
    colorMatrix.setSaturation(0);
    ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
    grayscalePaint.setColorFilter(colorFilter);
  }

  private static void releaseCanvas(Canvas canvas) {
    // Detach the bitmap from the canvas.
    canvas.setBitmap(null);
  }

  private static Bitmap toArgb8888(BitmapPool pool, Bitmap in) {
    // Input already in ARGB_8888 is returned as is; roundedCorners compares the result with its
    // input to tell whether a copy was made.
    if (Bitmap.Config.ARGB_8888.equals(in.getConfig())) {
      return in;
    }

    Bitmap argbBitmap = pool.get(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
    if (argbBitmap == null) {
      argbBitmap = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
    }
    Canvas canvas = new Canvas(argbBitmap);
    // Drawing at the origin with no paint copies the pixels into the ARGB_8888 bitmap.
    canvas.drawBitmap(in, 0, 0, null /*paint*/);
    return argbBitmap;
  }

  /**
   * Selects which corners roundedCorners rounds; the diagonal values round the named corner and
   * the one opposite it.
   */
  public static enum CornerType {
    ALL,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    DIAGONAL_FROM_TOP_LEFT,
    DIAGONAL_FROM_TOP_RIGHT,
  }

  /**
   * Returns a bitmap with rounded corners.
   * @param pool A {@link BitmapPool} to obtain intermediate bitmaps.
   * @param inBitmap The {@link Bitmap} to convert to rounded corners
   * @param outWidth The desired width of the resulting bitmap.
   * @param outHeight The desired height of the resulting bitmap.
   * @param borderWidth The horizontal radius of the rounded corners in pixels
   * @param roundingRadius The vertical radius of the rounded corners in pixels
   * @param cornerType Which corners are rounded
   */
  public static Bitmap roundedCorners(BitmapPool pool,
      Bitmap inBitmap, int outWidth, int outHeight, int borderWidth,
      int roundingRadius, CornerType cornerType) {
    final int inWidth = inBitmap.getWidth();
    final int inHeight = inBitmap.getHeight();
    // Centre-crop: the larger ratio makes both sides cover the output, then the image is centred;
    // e.g. 200x100 into 100x100 gives scale 1, left -50, top 0.
    final float scale = Math.max(outWidth / (float) inWidth, outHeight / (float) inHeight);
    final float scaledWidth = scale * inWidth;
    final float scaledHeight = scale * inHeight;
    float left = (outWidth - scaledWidth) / 2;
    float top = (outHeight - scaledHeight) / 2;
    final RectF destination = new RectF(left, top, left + scaledWidth, top + scaledHeight);
    Bitmap toTransform = toArgb8888(pool, inBitmap);
    Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    RectF rectF;
    // A side is rounded by pushing the mask past the other edges by one radius, so those corners
    // fall outside the bitmap and stay square; e.g. LEFT extends the right edge by borderWidth.
    switch (cornerType) {
      case ALL:
        rectF = new RectF(0, 0, result.getWidth(), result.getHeight());
        break;
      case LEFT:
        rectF = new RectF(0, 0, result.getWidth() + borderWidth, result.getHeight());
        break;
      case TOP:
        rectF = new RectF(0, 0, result.getWidth(), result.getHeight() + roundingRadius);
        break;
      case RIGHT:
        rectF = new RectF(-borderWidth, 0, result.getWidth(), result.getHeight());
        break;
      case BOTTOM:
        rectF = new RectF(0, -roundingRadius, result.getWidth(), result.getHeight());
        break;
      case TOP_LEFT:
        rectF =
            new RectF(0, 0, result.getWidth() + borderWidth, result.getHeight() + roundingRadius);
        break;
      case TOP_RIGHT:
        rectF = new RectF(-borderWidth, 0, result.getWidth(), result.getHeight() + roundingRadius);
        break;
      case BOTTOM_LEFT:
        rectF = new RectF(0, -roundingRadius, result.getWidth() + borderWidth, result.getHeight());
        break;
      case BOTTOM_RIGHT:
        rectF = new RectF(-borderWidth, -roundingRadius, result.getWidth(), result.getHeight());
        break;
      case DIAGONAL_FROM_TOP_LEFT:
        // The mask is limited to a top band of height 2 * roundingRadius; the second rectangle
        // drawn below covers this band's lower corners.
        rectF = new RectF(0, 0, result.getWidth() + borderWidth, roundingRadius * 2);
        break;
      case DIAGONAL_FROM_TOP_RIGHT:
        rectF = new RectF(-borderWidth, 0, result.getWidth(), roundingRadius * 2);
        break;
      default:
        rectF = new RectF(-borderWidth, -roundingRadius, result.getWidth(), result.getHeight());
        break;
    }

    // The lock is held from canvas creation until the canvas is detached, so all drawing into
    // result is serialized where the lock is real.
    bitmapLock.lock();
    try {
      Canvas canvas = new Canvas(result);
      canvas.drawRoundRect(rectF, borderWidth, roundingRadius, maskPaint);
      // Each diagonal case adds a rectangle from roundingRadius down that overhangs the other
      // side, so together the two rectangles round only two opposite corners.
      switch (cornerType) {
        case DIAGONAL_FROM_TOP_LEFT:
          canvas.drawRoundRect(
              new RectF(-borderWidth, roundingRadius, result.getWidth(), result.getHeight()),
              borderWidth,
              roundingRadius,
              maskPaint);
          break;
        case DIAGONAL_FROM_TOP_RIGHT:
          canvas.drawRoundRect(
              new RectF(0, roundingRadius, result.getWidth() + borderWidth, result.getHeight()),
              borderWidth,
              roundingRadius,
              maskPaint);
          break;
        default:
      }

      // A null source rectangle draws the whole image into destination, scaling it; the parts
      // beyond the bitmap edges are clipped.
      canvas.drawBitmap(toTransform, null, destination, srcInPaint);
      releaseCanvas(canvas);
    } finally {
      // In finally, so the lock is released even if drawing throws.
      bitmapLock.unlock();
    }

    // Only a copy made by toArgb8888 goes back to the pool; the caller's bitmap is left alone.
    if (!toTransform.equals(inBitmap)) {
      pool.put(toTransform);
    }
    return result;
  }



  // A lock that never blocks.
  private static final class NoOpLock implements Lock {

    @Override
    public void lock() {
      // do nothing
    }

    @Override
    public void lockInterruptibly() throws InterruptedException {
      // do nothing
    }

    @Override
    public boolean tryLock() {
      // Always succeeds, consistent with lock never blocking.
      return true;
    }

    @Override
    public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
      return true;
    }

    @Override
    public void unlock() {
      // do nothing
    }

    @Override
    public Condition newCondition() {
      // No lock is ever held, so there is nothing a condition could wait on.
      throw new UnsupportedOperationException("Should not be called");
    }
  }
}
