/*
 * ImageView that keeps a list of image descriptions to draw from, plus per-image bitmaps and
 * drawing offsets. Either setter first resets the offsets and pending count, clears the bitmaps,
 * and then replaces the list. The constructor builds a Glide-backed loader, and defaultLoader
 * points at that same instance. Drawing is left to the ImageView superclass.
 */
package com.obvolio.radar.tv.flow.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.fenranix.library.image.ImageInfo;
import cn.fenranix.library.image.ImageLoader;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class CompositeImageView extends ImageView {

    /**
     * Drawing offsets, reset to 0 by each setter.
     */
    private int leftOffset, topOffset;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<ImageInfo> imageInfos = new ArrayList<>();

    /**
     * Requests each image as a Bitmap through Glide into a SimpleTarget, with every cache strategy
     * enabled on disk.
     */
    private ImageLoader loader;
    private ImageLoader defaultLoader;

    public CompositeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompositeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoader();
    }

    /**
     * Called from the constructor, so the loader exists before any setter runs.
     */
    private void initLoader() {
        loader = new ImageLoader() {
            @Override
            public void load(final Context context, ImageView view, ImageInfo info) {
                Glide.with(context).load(info)
                        .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
            }
        };
        defaultLoader = loader;
    }

    /**
     * Count of outstanding image requests, zeroed together with the offsets.
     */
    private int pendingCount;

    private void resetState() {
        leftOffset = 0;
        topOffset = 0;
        pendingCount = 0;
    }

    public void setImageResource(List<ImageInfo> infos) {
        resetState();
        bitmaps.clear();
        // The caller's list is stored by reference, not copied, so later changes to it are visible
        // here.
        imageInfos = infos;
    }

    public void setImageResource(String[] urls) {
        resetState();
        bitmaps.clear();
        // A null array leaves imageInfos null rather than an empty list.
        if (urls == null) {
            imageInfos = null;
        } else {
            imageInfos = new ArrayList<>(urls.length);
            for (int i = 0; i < urls.length; i++) {
                ImageInfo imageInfo = new ImageInfo();
                // Each URL becomes only the thumbnailUrl of a fresh ImageInfo, in the same order
                // as the array.
                imageInfo.thumbnailUrl = urls[i];
                imageInfos.add(imageInfo);
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
