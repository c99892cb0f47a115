/*
 * Fetches the launch ad from the API, and for each emitted record merges it into the local store
 * and caches its images as a side effect. Order matters here. saveAd first copies stored show
 * times and file paths onto the fetched items. Then cachePics overwrites file paths where it has a
 * usable file and hands the record to updateAd.
 */
package com.obvolio.radar.tv.present.splash.repo;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.net.request.RequestSender;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.present.ad.AdFileHelper;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import rx.Observable;

public class AdNetRepository {

    private final AdLocalRepository localRepo;
    private ObvoLioApi api;

    public AdNetRepository(AdLocalRepository localRepo) {
        this.localRepo = localRepo;
        api = ObvoLioApi.ApiFactory.getInstance();
    }

    public Observable<SplashAd> fetchAd() {
        String cultureCode = "dictLaunch";
        return api.getLaunchAd(cultureCode)
                  .doOnNext(new rx.functions.Action1<SplashAd>() {
                      @Override
                      public void call(SplashAd ad) {
                          handleAd(ad);
                      }

                      public void handleAd(SplashAd ad) {
                          localRepo.saveAd(ad);
                          cachePics(ad);
                      }
                  });
    }

    private void cachePics(SplashAd ad) {
        for (SplashAd.Ad item : ad.getAds()) {
            File adFile = AdFileHelper.findAdFile(App.getAppContext(), item.getImageUrl());
            long lastModified = adFile == null ? 0 : adFile.lastModified();
            long now = System.currentTimeMillis();


            LogUtil.debug("debug_log", "downloadAdPic: "+lastModified);
            // Downloads when the file is missing, since lastModified is then 0, or when it is
            // older than one day. For example, a file written 30 hours ago gives 30h > 24h and is
            // fetched again. In the else branch the file therefore exists.
            if (now - lastModified > TimeUnit.DAYS.toMillis(1)) {
                try {
                    Response response = RequestSender.get(item.getImageUrl());

                    File file = AdFileHelper.getAdFile(App.getAppContext(), item.getImageUrl());
                    // An unsuccessful status or a failed save leaves the item with the path that
                    // saveAd copied.
                    if (response.isSuccessful() && AdFileHelper.saveFile(file, response.body())) {
                        item.setFileUrl(file.getAbsolutePath());
                    }
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.error("debug_log", "AdNetRepository,downloadAdPic: ", e);
                }
            } else {
                item.setFileUrl(adFile.getAbsolutePath());
            }
        }

        localRepo.updateAd(ad);

    }

}
