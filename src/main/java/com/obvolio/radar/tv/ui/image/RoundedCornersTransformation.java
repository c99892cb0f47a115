/*
 * Glide bitmap transformation that rounds the corners of an image at its original size. The source
 * is painted through a clamped shader into a rounded rectangle on an ARGB_8888 bitmap, which comes
 * from the pool or is newly allocated. The radius is given in dp and converted to pixels once, in
 * the constructor. The requested output size is not used.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {
  /**
   * Corner radius in pixels, and also part of the cache key in getId.
   */
  private float cornerRadiusPx = 0;

  public RoundedCornersTransformation(Context context) {
    // Defaults to a 4 dp radius.
    this(context, 4);
  }

  public RoundedCornersTransformation(Context context, int cornerRadiusDp) {
    super(context);

    // Uses the system display density, not the context's; e.g. density 2.0 and 4 dp give 8 px.
    cornerRadiusPx = Resources.getSystem().getDisplayMetrics().density * cornerRadiusDp;
  }

  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
      int outWidth, int outHeight) {
    return roundCorners(pool, toTransform);
  }

  private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
    if (source == null) {
      return null;
    }

    // Result matches the source size exactly, so the shader maps pixels one to one.
    Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setShader(
        new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    canvas.drawRoundRect(
        new RectF(0, 0, source.getWidth(), source.getHeight()), cornerRadiusPx, cornerRadiusPx,
        paint);
    return result;
  }

  @Override
  public String getId() {
    // The rounded radius is appended so transformations with different radii cache separately;
    // e.g. 8.0 px gives the class name followed by 8.
    return getClass().getName() + Math.round(cornerRadiusPx);
  }
}
