package me.nereo.multi_image_selector.preview;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.piasy.biv.b.a_2;

import java.io.File;

public class GlideImageLoader implements a_2 {

    private RequestManager requestManager;

    /**
     * Construct through create. Glide.with ties the requests to the lifecycle of the given
     * context.
     */
    private GlideImageLoader(Context context) {
        requestManager = Glide.with(context);
    }

    public static GlideImageLoader create(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void a(Uri uri, final a_2.a_3 callback) {
        requestManager
                .load(uri)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        callback.a(resource);
                    }
                });
    }

    @Override
    public void a(ImageView imageView, Uri uri) {
        requestManager
                .load(uri)
                .into(imageView);
    }

}
