/*
 * Shows a splash ad image and then moves to MainActivity. AdPresenter loads the ad and calls back
 * through SplashAdView, with showAd to display it or hideAd to skip it. showAd finds a file on
 * disk for the image, starts a 3-second timer and shows it; when no file is found it leaves at
 * once. Every exit runs through closeAd, which cancels the pending timer, opens MainActivity and
 * finishes.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.present.splash.AdPresenter;
import com.obvolio.radar.tv.present.ad.AdFileHelper;
import com.obvolio.radar.tv.present.splash2.SplashAdView;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.File;

public class SplashAdActivity extends BaseActivity implements View.OnClickListener, SplashAdView {
    @BindView(R.id.ad_skip) protected View skipAdBtn;
    @BindView(R.id.ad_image) protected ImageView adImage;
    private Handler handler;
    private Runnable skipRunnable;
    private AdPresenter adPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing 0, 0 before super.onCreate turns off the transition animation into this screen.
        this.overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        ButterKnife.bind(this);
        bindListeners();

        handler = new Handler();
        skipRunnable = new Runnable() {
            @Override
            public void run() {
                hideAd();
            }
        };

        adPresenter = new AdPresenter(this);
        adPresenter.loadAd();
    }

    /**
     * Left empty so Back does nothing; only the skip button, the timer or the presenter can close
     * the ad.
     */
    @Override
    public void onBackPressed() {
    }

    private void bindListeners() {
        skipAdBtn.setOnClickListener(this);
    }

    @Override
    public void showAd(SplashAd ad) {
        // Only the first entry of getAds() is used.
        SplashAd.Ad adInfo = ad.getAds().get(0);
        String adFileUrl = adInfo.getFileUrl();
        // A stored path that no longer exists is replaced by a cached file looked up by image URL.
        // If none is found the path becomes null and the ad is closed. A null fileUrl skips the
        // lookup and also closes.
        if (adFileUrl != null && !new File(adFileUrl).exists()) {
            File adFile = AdFileHelper.findAdFile(App.getAppContext(), adInfo.getImageUrl());
            if (adFile != null) {
                adFileUrl = adFile.getAbsolutePath();
            } else {
                adFileUrl = null;
            }
        }

        if (adFileUrl != null) {
            // A Glide error is only logged. The 3-second timer is still posted, so the screen
            // still leaves.
            try {
                Glide.with(App.getAppContext()).load(adFileUrl).centerCrop().into(adImage);
            } catch (Exception e) {
                LogUtil.error("debug_log", "SplashAdActivity,onShowAd: ", e);
            }
            handler.postDelayed(skipRunnable, 3000L);
        } else {
            closeAd();
        }
    }

    @Override
    public void hideAd() {
        closeAd();
    }

    /**
     * Removing skipRunnable first stops a skip tap followed by the timer from opening MainActivity
     * twice.
     */
    private void closeAd() {
        handler.removeCallbacks(skipRunnable);
        openMainActivity();
        finish();
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == skipAdBtn.getId()) {
            closeAd();
        }
    }
}
