/*
 * Drives the splash ad screen. It asks the local store whether a cached ad qualifies, reads that
 * ad off the calling thread, tells the view to show or hide it, and stamps its show time. A
 * network fetch starts only after a stored ad has been read, and the network repository saves the
 * result for the next launch. When nothing qualifies, the view is hidden and no fetch runs.
 */
package com.obvolio.radar.tv.present.splash;

import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.splash.repo.AdLocalRepository;
import com.obvolio.radar.tv.present.splash.repo.AdNetRepository;
import com.obvolio.radar.tv.present.splash2.SplashAdView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

public class AdPresenter {

    private final SplashAdView view;

    private final AdLocalRepository localRepo;
    private final AdNetRepository netRepo;

    
    public AdPresenter(SplashAdView view) {
        this.view = view;

        localRepo = new AdLocalRepository();
        // The network repository writes through this same local instance, so fetched ads land in
        // the store that hasAd and loadAd read.
        netRepo = new AdNetRepository(localRepo);
    }

    public void loadAd() {
        if (localRepo.hasAd()) {
            localRepo.loadAd()
                    .compose(SchedulerTransformer.create())
                    .subscribe(new AbstractSubscriber<SplashAd>() {
                        @Override
                        public void onNext(SplashAd ad) {
                            handleAd(ad);
                        }

                        public void handleAd(SplashAd ad) {
                            if (ad == null) {
                                view.hideAd();
                            } else {
                                showAd(ad);
                            }

                            // Runs after both a shown ad and a null result, so any successful read
                            // of the store triggers a fresh fetch.
                            preloadAd();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            LogUtil.error("debug_log", "AdPresenter,onError: ", e);
                            view.hideAd();
                        }

                    });
        } else {
            view.hideAd();
        }
    }

    private void showAd(SplashAd ad) {
        view.showAd(ad);
        // The view is told first, then every item in the record is stamped with the current time
        // and persisted.
        localRepo.markAdShown(ad);
    }

    private void preloadAd() {
        netRepo.fetchAd()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new AbstractSubscriber<SplashAd>() {
                    @Override
                    public void onNext(SplashAd ad) {
                        handleAd(ad);
                    }

                    // Does nothing with the result, because fetchAd already saves the record and
                    // caches its images.
                    public void handleAd(SplashAd ad) {
                    }
                });
    }
}
