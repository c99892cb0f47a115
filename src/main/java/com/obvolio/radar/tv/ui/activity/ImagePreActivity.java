/*
 * Shows one image full-screen from the "url" extra that start() puts in the intent. Glide loads it
 * fit-centre over a black placeholder and caches it on disk, and a tap closes the screen.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;

public class ImagePreActivity extends BaseActivity {
    private ImageView imageView;

    /**
     * Only builds the intent; the caller must start it.
     */
    public static Intent start(Context context, String url) {
        return new Intent(context, ImagePreActivity.class)
                .putExtra("url", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pre);
        imageView = findViewById(R.id.image_view);
        String url = getIntent().getStringExtra("url");
        Glide
                .with(this)
                .load(url)
                .fitCenter()
                .placeholder(R.color.black)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
