/*
 * GlideImageLoader adapts Glide to the big-image-viewer ImageLoader interface through a
 * RequestManager that is bound once to the context given to create. loadImage downloads the uri to
 * a cached File and hands it to the callback with its detected image type. prefetch runs the same
 * download with an empty target, so it only fills the cache. The method a loads a uri directly
 * into an ImageView. cancel and cancelAll have empty bodies, so requestId has no effect and
 * started downloads continue.
 */
package me.nereo.multi_image_selector.preview;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.metadata.ImageInfoExtractor;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    private RequestManager requestManager;

    /**
     * The constructor is private, so instances come only from create.
     */
    private GlideImageLoader(Context context) {
        requestManager = Glide.with(context);
    }

    public static GlideImageLoader create(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void loadImage(int requestId, Uri uri, final ImageLoader.Callback callback) {
        requestManager
                .load(uri)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        // Only onCacheHit is called, with the image type detected by
                        // ImageInfoExtractor from the downloaded file.
                        callback.onCacheHit(ImageInfoExtractor.getImageType(resource), resource);
                    }
                });
    }

    public void a(ImageView imageView, Uri uri) {
        requestManager
                .load(uri)
                .into(imageView);
    }

    @Override
    public void prefetch(Uri uri) {
        // The empty target discards the file; the call exists for its side effect of populating
        // Glide's cache.
        requestManager.load(uri).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
            }
        });
    }

    @Override
    public void cancel(int requestId) {
    }

    @Override
    public void cancelAll() {
    }

}
