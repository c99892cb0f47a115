/*
 * Builds three Glide transformation chains once per process and hands out the same ones to every
 * caller. Each chain center-crops the image and then shapes it: two clip it to the
 * message_other_bg or message_self_bg drawable mask, and one rounds its corners. Every step is
 * wrapped in GifBitmapWrapperTransformation so the chains work on Glide's combined GIF/bitmap
 * resource, drawing on Glide's bitmap pool.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.image.MaskTransformation;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;

public class BubbleTransforms {
  private static BubbleTransforms instance = null;

  /**
   * Only the context from the first call is used to build the chains; later calls get the same
   * instance whatever context they pass.
   */
  public static BubbleTransforms getInstance(Context context) {
    if (instance == null) {
      instance = new BubbleTransforms(context);
    }
    return instance;
  }

  private MultiTransformation<GifBitmapWrapper> otherBubbleTransform;
  private MultiTransformation<GifBitmapWrapper> selfBubbleTransform;
  private MultiTransformation<GifBitmapWrapper> avatarTransform;

  private BubbleTransforms(Context context) {
    MaskTransformation otherBubbleMask = new MaskTransformation(context, R.drawable.message_other_bg);
    MaskTransformation selfBubbleMask = new MaskTransformation(context, R.drawable.message_self_bg);
    // MultiTransformation applies its steps in order, so the crop runs first and the mask or
    // rounded corners are applied to an image already cropped to the target size.
    otherBubbleTransform = new MultiTransformation<>(
        new GifBitmapWrapperTransformation(Glide.get(context).getBitmapPool(), new CenterCrop(context)),
        new GifBitmapWrapperTransformation(Glide.get(context).getBitmapPool(), otherBubbleMask));
    selfBubbleTransform = new MultiTransformation<>(
        new GifBitmapWrapperTransformation(Glide.get(context).getBitmapPool(), new CenterCrop(context)),
        new GifBitmapWrapperTransformation(Glide.get(context).getBitmapPool(), selfBubbleMask));
    avatarTransform = new MultiTransformation<>(
        new GifBitmapWrapperTransformation(Glide.get(context).getBitmapPool(), new CenterCrop(context)),
        new GifBitmapWrapperTransformation(Glide.get(context).getBitmapPool(),
            new RoundedCornersTransformation(context)));
  }

  public MultiTransformation<GifBitmapWrapper> getOtherBubbleTransform() {
    return otherBubbleTransform;
  }

  public MultiTransformation<GifBitmapWrapper> getSelfBubbleTransform() {
    return selfBubbleTransform;
  }

  public MultiTransformation<GifBitmapWrapper> getAvatarTransform() {
    return avatarTransform;
  }
}
