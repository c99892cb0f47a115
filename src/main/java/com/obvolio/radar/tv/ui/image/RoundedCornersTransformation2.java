package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.util.ScreenUtils;

/**
 * Rounds the corners through TransformationUtils, with radii held in pixels.
 */
public class RoundedCornersTransformation2 extends BitmapTransformation {


    private int radiusX;
    private int radiusY;
    private TransformationUtils.CornerType cornerType;

    /**
     * Instantiates a new RoundedCornersTransformation.
     *
     * @param context application context
     * @param radius  dimension in dp of the corner radius
     */
    public RoundedCornersTransformation2(Context context, float radius) {
        // Radii start at 0 and are then replaced by the value converted from dp. For example,
        // density 1.5 and 3dp gives (int)(4.5 + 0.5) = 5px.
        this(context, 0, TransformationUtils.CornerType.ALL);
        float scale = context.getResources().getDisplayMetrics().density;
        radiusX = (int) (scale*radius + 0.5);
        radiusY = (int) (scale*radius + 0.5);

    }

    /**
     * @param context application context
     * @param radius  int in px of the corner radius
     */
    public RoundedCornersTransformation2(Context context, int radius) {
        // An int argument picks this pixel overload, so a literal 4 means 4px. Pass 4f to get dp.
        this(context, radius, TransformationUtils.CornerType.ALL);
    }


    public RoundedCornersTransformation2(Context context, int radius, TransformationUtils.CornerType cornerType) {
        super(context);
        this.radiusX = radius;
        this.radiusY = radius;
        this.cornerType = cornerType;
    }

    public RoundedCornersTransformation2(Context context) {
        // The default is 4dp, converted here and passed on as pixels.
        this(context, ScreenUtils.dpToPx(context,4.0F));
    }

    /**
     * Transforms an image.
     *
     * @param pool      A {@link BitmapPool} that can be used to obtain and return
     *                  intermediate {@link android.graphics.Bitmap}s used in this transformation.
     * @param toTransform The {@link android.graphics.Bitmap} to transform.
     * @param outWidth    The ideal width of the transformed bitmap.
     * @param outHeight   The ideal height of the transformed bitmap.
     * @return A Bitmap with rounded corners.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, outWidth, outHeight, radiusX, radiusY, cornerType);
    }


    @Override
    public String getId() {
        // This string is the cache key. It must change whenever either radius or the corner type
        // changes, or images from other settings get reused.
        return "RoundedCornersTransformation.com.fingerall.app.util.glide" + "(radiusX=" + radiusX +  "radiusY" + radiusY + ",cornerType=" + cornerType.name() +  ")";
    }

}
