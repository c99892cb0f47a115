/*
 * Glide bitmap transformation that crops a loaded image to a circle. It cuts out the centred
 * square of the source, then paints that square through a clamped shader as a filled, antialiased
 * circle onto an ARGB_8888 bitmap. The requested output size is not used: the result's side always
 * equals the source's shorter side.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransformation extends BitmapTransformation {

  public CircleCropTransformation(Context context) {
    super(context);
  }

  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
      int outWidth, int outHeight) {
    return cropCircle(pool, toTransform);
  }

  private static Bitmap cropCircle(BitmapPool pool, Bitmap source) {
    if (source == null) {
      return null;
    }

    int size = Math.min(source.getWidth(), source.getHeight());
    // Offsets centre the square, e.g. a 200x100 source gives size 100, x 50, y 0, keeping the
    // middle of the wide image.
    int x = (source.getWidth() - size) / 2;
    int y = (source.getHeight() - size) / 2;

    Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
    // Takes a pooled bitmap of the same size and config when one is available, otherwise allocates
    // a new one.
    Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    // Radius of half the side makes the circle touch all four edges of the square.
    float r = size / 2f;
    canvas.drawCircle(r, r, r, paint);
    return result;
  }

  @Override
  public String getId() {
    // The cache key is the class name alone because the crop takes no parameters.
    return getClass().getName();
  }
}
