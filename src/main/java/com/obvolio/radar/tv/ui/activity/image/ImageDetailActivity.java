/*
 * Full-screen image viewer that grows an image out of the rectangle of the view that was tapped
 * and shrinks it back on exit. Callers build the launch Intent with createIntent, which packs the
 * image URL and the on-screen bounds into extras. onCreate reads these extras into fields through
 * readIntentExtras, applies an optional background and loads the image into a SmoothImageView. It
 * then hands that view the origin bounds and starts the enter animation. Back presses and taps on
 * the image run the exit animation first and finish once the view reports completion.
 */
package com.obvolio.radar.tv.ui.activity.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.SmoothImageView;
import com.obvolio.radar.tv.util.LogUtil;

public class ImageDetailActivity extends AppCompatActivity {

    private static final String INTENT_IMAGE_URL_TAG     = "INTENT_IMAGE_URL_TAG";
    private static final String INTENT_IMAGE_BITMAP      = "INTENT_IMAGE_BITMAP";
    private static final String INTENT_IMAGE_RES         = "INTENT_IMAGE_RES";
    private static final String INTENT_IMAGE_X_TAG       = "INTENT_IMAGE_X_TAG";
    private static final String INTENT_IMAGE_Y_TAG       = "INTENT_IMAGE_Y_TAG";
    private static final String INTENT_IMAGE_W_TAG       = "INTENT_IMAGE_W_TAG";
    private static final String INTENT_IMAGE_H_TAG       = "INTENT_IMAGE_H_TAG";
    private static final String INTENT_BACKGROUND_RES    = "INTENT_BACKGROUND_RES";
    private static final String INTENT_BACKGROUND_COLOR_STR = "INTENT_BACKGROUND_COLOR_STR";

    private SmoothImageView imageView;
    //退出动画已开始标记
    private boolean exiting = false;

    private String imageUrl;
    private Bitmap bitmap;
    private int imageRes;
    private int originX;
    private int originY;
    private int width;
    private int height;
    private int backgroundRes;
    private String backgroundColor;

    /**
     * Reads the tapped view's absolute screen position and size, so the enter animation starts
     * exactly over that view.
     */
    public static Intent createIntent(Context context, View clickedView, String imageUrl) {
        final int[] loc = new int[2];
        clickedView.getLocationOnScreen(loc);

        return createIntent(context, loc[0], loc[1], clickedView.getWidth(), clickedView.getHeight(), imageUrl);
    }

    /**
     * Sets only the URL and bounds extras. The bitmap, resource and background extras are not set
     * here, so they read back as null or 0 unless a caller adds them.
     */
    public static Intent createIntent(Context context, int left, int top, int width, int height, String imgUrl) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_IMAGE_URL_TAG, imgUrl);
        bundle.putInt(INTENT_IMAGE_X_TAG, left);
        bundle.putInt(INTENT_IMAGE_Y_TAG, top);
        bundle.putInt(INTENT_IMAGE_W_TAG, width);
        bundle.putInt(INTENT_IMAGE_H_TAG, height);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        readIntentExtras();

        // A background resource wins over a colour string. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (backgroundRes != 0) {
            findViewById(R.id.root_container).setBackgroundResource(backgroundRes);
        } else if (backgroundColor != null) {
            findViewById(R.id.root_container).setBackgroundColor(Color.parseColor(backgroundColor));
        }

        imageView = (SmoothImageView) findViewById(R.id.img);
        // The image source is chosen in priority order: a URL, then a resource id, then a
        // Parcelable bitmap.
        if (imageUrl != null) {
            // The 1000x1000 values are overwritten by getSize. The display is then scaled to 80
            // percent, e.g. 1920x1080 becomes 1536x864, and Glide decodes the image at that size
            // instead of at full resolution.
            Point screenSize = new Point(1000, 1000);
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            screenSize.x = (int) (screenSize.x * 0.8f);
            screenSize.y = (int) (screenSize.y * 0.8f);
            LogUtil.debug("debug_log", "mSmoothImageView onCreate: , screenSize.x" + screenSize.x);
            Glide.with(this)
                    .load(imageUrl)
                    .skipMemoryCache(true) //跳过内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL) //启用资源硬盘缓存
                    .override(screenSize.x, screenSize.y)
                    .into(imageView);
        } else if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        } else if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        LogUtil.debug("debug_log", "mSmoothImageView onCreate: " + width + ", " + height + ", " + originX + ", " + originY);
        // The argument order here is width, height, x, y, which differs from createIntent's left,
        // top, width, height order.
        imageView.setOriginalInfo(width, height, originX, originY);

        // The enter animation starts before the listener is attached. The listener only acts when
        // the mode is 2, so it is not needed during the enter phase.
        imageView.transformIn();
        imageView.setTransformListener(new SmoothImageView.TransformListener() {
            @Override
            public void onTransformComplete(int mode) {  //mode 为 2 时退出动画结束，关闭Activity
                if (mode == 2) {
                    finish();
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Missing int extras read as 0 and missing strings or parcelables as null, which is what the
     * checks in onCreate rely on.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        imageUrl = bundle.getString(INTENT_IMAGE_URL_TAG);
        bitmap = bundle.getParcelable(INTENT_IMAGE_BITMAP);
        imageRes = bundle.getInt(INTENT_IMAGE_RES);

        originX = bundle.getInt(INTENT_IMAGE_X_TAG);
        originY = bundle.getInt(INTENT_IMAGE_Y_TAG);
        width = bundle.getInt(INTENT_IMAGE_W_TAG);
        height = bundle.getInt(INTENT_IMAGE_H_TAG);

        backgroundRes = bundle.getInt(INTENT_BACKGROUND_RES);
        backgroundColor = bundle.getString(INTENT_BACKGROUND_COLOR_STR);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //不让finish Activity的时候的系统动画覆盖掉我们自定义view动画
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    private long lastBackPressTime;
    /**
     * 退出activity
     */
    @Override
    public void onBackPressed() {
        long curTime = System.nanoTime();
        // When the view reports state 1, the activity closes at once with no exit animation.
        // Otherwise the first press starts transformOut, and the activity then finishes through
        // the listener when the mode is 2.
        if (imageView.getTranformState() == 1) {
            finish();
        } else {
            if (!exiting) {
                exiting = true;
                imageView.transformOut();
            } else {                 //退出动画进行中再次点击直接关闭
                finish();
            }
        }
        lastBackPressTime = curTime;
    }

}
