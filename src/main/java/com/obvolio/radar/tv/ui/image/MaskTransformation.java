/*
 * Cuts a loaded bitmap to the shape of a drawable mask, as a Glide transformation. transform
 * paints the mask into a new ARGB_8888 bitmap the size of the input, then draws the input over it
 * through the shared static SRC_IN paint, so the input's pixels survive only where the mask is
 * opaque.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.obvolio.radar.tv.util.LogUtil;

public class MaskTransformation implements Transformation<Bitmap> {

  private BitmapPool bitmapPool;
  private Context appContext;
  private int  maskId;

  private static Paint maskPaint = new Paint();

  static {
    // SRC_IN keeps drawn pixels only where the canvas already has alpha, scaled by that alpha, so
    // the mask must be drawn before the bitmap or nothing shows.
    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
  }

  public MaskTransformation( Context context,  int maskId) {
    bitmapPool = Glide.get(context).getBitmapPool();
    this.appContext=context.getApplicationContext();
    this.maskId=maskId;
  }

  @Override
  public Resource<Bitmap> transform( Resource<Bitmap> resource,int outWidth, int outHeight) {
    final Bitmap bitmap = resource.get();
    final int width = bitmap.getWidth();
    final int height = bitmap.getHeight();

    // The size comes from the input, not from outWidth and outHeight; a new bitmap is created when
    // the pool has none to give.
    Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    Drawable maskDrawable = ContextCompat.getDrawable(appContext, maskId);
    Canvas canvas = new Canvas(result);
    maskDrawable.setBounds(0,0,width, height);
    maskDrawable.draw(canvas);
    canvas.drawBitmap(bitmap, 0, 0, maskPaint);
    LogUtil.log("MaskTransformation",width+" "+height);

    return BitmapResource.obtain(result, bitmapPool);
  }


  /**
   * Glide keys cached output on this id, so instances using the same mask resource share cache
   * entries.
   */
  @Override public String getId() {
    return "MaskTransformation(maskId=" + appContext.getResources().getResourceEntryName(maskId) + ")";
  }
}
