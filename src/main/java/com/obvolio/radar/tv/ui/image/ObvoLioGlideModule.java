package com.obvolio.radar.tv.ui.image;

import android.content.Context;

import com.bumptech.glide.g.b.k;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.obvolio.radar.tv.R;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ObvoLioGlideModule implements com.bumptech.glide.e.a_2 {

  @Override
  public void a(Context context, h_2 builder) {
    // Glide keeps its request on the view under this tag id
    k.a(R.id.glide_view_tag_id);
  }

  /**
   * newBuilder keeps the provider's client setup; only this copy, used for images, gets the longer
   * timeouts.
   */
  @Override
  public void a(Context context, g_2 glide) {
    OkHttpClient okHttpClient =
            com.obvolio.radar.tv.net.network.OkHttpProvider.getOkHttpClient().newBuilder().readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS).connectTimeout(20, TimeUnit.SECONDS)
                    .build();

    // Loads of this model class are fetched as InputStreams through the client built above.
    glide.a(com.bumptech.glide.load.b.d.class, InputStream.class,
        new com.bumptech.glide.integration.okhttp3.b.a_2(okHttpClient));
  }
}
