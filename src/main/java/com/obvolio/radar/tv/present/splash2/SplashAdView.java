/*
 * View contract for showing or hiding a SplashAd; also an AuthErrorListener.
 */
package com.obvolio.radar.tv.present.splash2;

import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface SplashAdView extends AuthErrorListener {

    void showAd(SplashAd ad);

    void hideAd();

}
