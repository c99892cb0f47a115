/*
 * Keeps one splash ad record in private SharedPreferences as JSON, together with an availability
 * flag that readers check before parsing. The network repository calls saveAd with a freshly
 * fetched record, which inherits show times and file paths from the stored one. It calls updateAd
 * after the images are cached. The presenter calls hasAd to decide whether to show anything,
 * loadAd to read the record and markAdShown to stamp it. Clearing only flips the flag, so old JSON
 * can stay stored but is ignored.
 */
package com.obvolio.radar.tv.present.splash.repo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.present.ad.AdFileHelper;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;

public class AdLocalRepository {

    private static final String TAG = AdLocalRepository.class.getName();

    private static final String KEY_AVAILABLE = "KEY_AVAILABLE";
    private static final String KEY_AD = "KEY_AD";

    private ObvoLioApi api;

    public AdLocalRepository() {
        api = ObvoLioApi.ApiFactory.getInstance();

    }

    public Observable<SplashAd> loadAd() {
        // readAd returns null when the flag is false or the JSON is empty, and the presenter
        // treats that null as no ad.
        return RxRetry.fromCallable(new RxRetry.ThrowingSupplier<SplashAd>() {
            @Override
            public SplashAd getValue() throws Exception {
                return readAd();
            }
        });
    }

    private SplashAd readAd() {
        SharedPreferences sp = getPreferences();
        boolean available = sp.getBoolean(KEY_AVAILABLE, false);
        String adJson = sp.getString(KEY_AD, "");
        // Both the flag and non-empty JSON are required, so a cleared record still keeps its JSON
        // but fails this check.
        if (available && !TextUtils.isEmpty(adJson)) {
            SplashAd splashAd = JsonUtil.fromJson(adJson, SplashAd.class);
            return splashAd;
        } else {
            return null;
        }
    }

    private SharedPreferences getPreferences() {
        // The preference file is named after this class's fully qualified name.
        return App.getAppContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    private void writeAd(SplashAd ad) {
        SharedPreferences sp = getPreferences();
        if (ad == null) {
            sp.edit().putBoolean(KEY_AVAILABLE, false).commit();
        } else {
            sp.edit().putString(KEY_AD, JsonUtil.toJson(ad)).putBoolean(KEY_AVAILABLE, true).commit();
        }
    }

    public void saveAd(SplashAd ad) {
        SharedPreferences sp = getPreferences();
        if (ad == null) {
            sp.edit().putBoolean(KEY_AVAILABLE, false).commit();
        } else {//若存在此条广告，则复制上次显示的时间
            // Items are matched by launchScreenId. A fetched item whose id matches a stored one
            // gets that item's last show time and local file path, so a refetch keeps a once-only
            // ad's show time and its cached image. Items with new ids keep whatever show time the
            // fetched JSON holds.
            SplashAd adLast = readAd();
            if (adLast != null) {
                List<SplashAd.Ad> lists = adLast.getAds();
                for (int i = 0; i < lists.size(); i++) {
                    SplashAd.Ad adLst = lists.get(i);
                    for (int j = 0; j < ad.getAds().size(); j++) {
                        SplashAd.Ad adNow = ad.getAds().get(j);
                        if (TextUtils.equals(adLst.getLaunchScreenId(), adNow.getLaunchScreenId())) {
                            copyAdState(adNow, adLst);
                        }
                    }

                }

            }
            sp.edit().putString(KEY_AD, JsonUtil.toJson(ad)).putBoolean(KEY_AVAILABLE, true).commit();
        }
    }

    //存储广告时，若存在此条广告，则更新保存本地缓存路径,
    public void updateAd(SplashAd ad) {

        SplashAd adLast = readAd();
        if (adLast != null) {
            List<SplashAd.Ad> lists = adLast.getAds();
            for (int i = 0; i < lists.size(); i++) {
                SplashAd.Ad adLst = lists.get(i);
                for (int j = 0; j < ad.getAds().size(); j++) {
                    SplashAd.Ad adNow = ad.getAds().get(j);
                    if (TextUtils.equals(adLst.getLaunchScreenId(), adNow.getLaunchScreenId())) {
                        adLst.setFileUrl(adNow.getFileUrl());
                    }
                }

            }

        }
        // Stores the given record as passed, with the flag set to available.
        writeAd(ad);
    }

    //把之前存储的广告中显示的时间赋值到接口获取的新的广告列表中相同id的上
    private void copyAdState(SplashAd.Ad adNow, SplashAd.Ad adLst) {
        adNow.setLastShowTime(adLst.getLastShowTime());
        adNow.setFileUrl(adLst.getFileUrl());//文件本地缓存路径

    }

    /**
     * Walks the stored items in order and considers only those whose image, looked up by image
     * URL, is cached. A cached type "1" item decides at once and returns true only if it was never
     * shown. A type "2" item returns true if it was never shown or if the day of year differs,
     * e.g. last shown on day 40 and now on day 41. On the same day the walk moves on to the next
     * item. Other items are skipped, and any exception is logged and gives false.
     */
    public boolean hasAd() {
        try {
            SharedPreferences sp = getPreferences();
            boolean available = sp.getBoolean(KEY_AVAILABLE, false);
            String adJson = sp.getString(KEY_AD, "");
            if (available && !TextUtils.isEmpty(adJson)) {
                SplashAd splashAd = JsonUtil.fromJson(adJson, SplashAd.class);
                List<SplashAd.Ad> lists = splashAd.getAds();
                for (SplashAd.Ad ad : lists) {
                    LogUtil.debug("debug_log", String.format("id : %s , type : %s, lastShowTime : %d, currentTime : %d ", ad.getLaunchScreenId(), ad.getType(), ad.getLastShowTime(), System.currentTimeMillis()));
                    //仅在本地存在缓存文件时才判断是否显示此条广告
                    String fileUrl = ad.getImageUrl();
                    File file = AdFileHelper.findAdFile(App.getAppContext(), fileUrl);
                    if (file != null) {
                        if ("1".equals(ad.getType())) {//仅一次,判断上次显示时间，若存在上次显示时间，则不显示，不显示广告

                            return ad.getLastShowTime() == 0;
                        } else if ("2".equals(ad.getType())) {//每天一次,条件2种，首次显示和非同一天显示
                            long lastTime = ad.getLastShowTime();//上次显示时间，无则为0
                            if (lastTime == 0) {
                                return true;
                            }
                            //与当前时间对比
                            Calendar cLast = Calendar.getInstance(Locale.US);//上次显示广告的时间
                            cLast.setTimeInMillis(lastTime);
                            int lastYearDay = cLast.get(Calendar.DAY_OF_YEAR);

                            Calendar cNow = Calendar.getInstance(Locale.US);//当前时间
                            cNow.setTimeInMillis(System.currentTimeMillis());
                            int currentYearDay = cNow.get(Calendar.DAY_OF_YEAR);
                            if (lastYearDay != currentYearDay) {//一年中的第几天不同，表示不是同一天，可以显示新广告
                                return true;
                            }

                        }
                    }

                }
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {

            LogUtil.error("debug_log", "AdLocalRepository,hasAd: ", e);

        }
        return false;
    }

    //存储播放的广告上次显示时间
    public void markAdShown(SplashAd ad) {
        // Every item gets the same timestamp, not only a displayed one, and the whole record is
        // rewritten with the flag set.
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < ad.getAds().size(); i++) {
            SplashAd.Ad adNow = ad.getAds().get(i);
            adNow.setLastShowTime(currentTime);
        }

        getPreferences().edit()
                .putString(KEY_AD, JsonUtil.toJson(ad))
                .putBoolean(KEY_AVAILABLE, true)
                .commit();
    }
}
