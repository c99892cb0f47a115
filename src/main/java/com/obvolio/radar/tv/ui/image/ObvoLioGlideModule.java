/*
 * Glide module that configures image loading. applyOptions sets the view tag id Glide uses.
 * registerComponents makes Glide fetch URL images through OkHttp, with a client derived from the
 * shared one but with its own timeouts.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.obvolio.radar.tv.R;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ObvoLioGlideModule implements com.bumptech.glide.module.GlideModule {

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    // Glide keeps its request on the view under this tag id
    ViewTarget.setTagId(R.id.glide_view_tag_id);
  }

  @Override
  public void registerComponents(Context context, Glide glide) {
    // newBuilder keeps the shared client's settings and overrides only the timeouts: 15 s for read
    // and write, 20 s for connect.
    OkHttpClient okHttpClient =
            com.obvolio.radar.tv.net.network.OkHttpProvider.getOkHttpClient().newBuilder().readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS).connectTimeout(20, TimeUnit.SECONDS)
                    .build();

    // Registers the OkHttp loader for GlideUrl to InputStream so network image requests go through
    // this client.
    glide.register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
        new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(okHttpClient));
  }
}
