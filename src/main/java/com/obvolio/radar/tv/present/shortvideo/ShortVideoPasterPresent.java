/*
 * Syncs the short-video paster list with the server, sending the stored
 * "short_video_paster_version". Inside map, before the subscriber sees the response, a successful
 * refresh with a non-empty info list replaces the rows kept by PasterInfoDao. The subscriber then
 * either stores the response's version and calls onPasterSuccess, or calls onPasterFail. On an
 * error it also replaces the stored version with an empty string.
 */
package com.obvolio.radar.tv.present.shortvideo;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ShortVideoPasterResponse;
import com.obvolio.radar.tv.dao.PasterInfoDao;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.List;

import rx.Subscription;
import rx.functions.Func1;

/**
 * 贴纸
 */

public class ShortVideoPasterPresent extends BasePresenter {

    private ShortVideoPasterView view;

    public ShortVideoPasterPresent(ShortVideoPasterView view) {
        this.view = view;
    }

    @Override
    public void initSubscriptions() {
        String paterVersion = PrefsUtil.get(App.getAppContext(), "short_video_paster_version");
        LogUtil.d("debug_log", "PasterPresent --> 贴纸版本 version = " + paterVersion);

        final Subscription subscription = ObvoLioApi.ApiFactory.getInstance()
                .getVideoPaster("getVideoPaster", paterVersion)
                .map(new Func1<ShortVideoPasterResponse, ShortVideoPasterResponse> (){
                    @Override
                    public ShortVideoPasterResponse call(ShortVideoPasterResponse response) {
                        if (response.isSuccessful()) {
                            ShortVideoPasterResponse.Data data = response.getPasterData();
                            List<PasterInfo>  pasterInfos = data.getInfo();
                            // If refresh is false or the list is null or empty, the table is left
                            // as it was.
                            if (data.isRefresh() && pasterInfos != null && pasterInfos.size() > 0) {
                                LogUtil.d("debug_log", "PasterPresent pasterInfos.size() = "+pasterInfos.size());
                                PasterInfoDao pasterInfoDao = new PasterInfoDao(App.getAppContext());
                                // Old rows are deleted before the new ones are saved, so entries
                                // from an earlier list do not remain alongside the new ones.
                                pasterInfoDao.deleteAll();
                                for (PasterInfo pasterInfo: pasterInfos) {
                                    pasterInfoDao.save(pasterInfo);
                                }
                            }
                        }
                        // The same response object is passed on, so the subscriber sees exactly
                        // what map checked.
                        return response;
                    }
                })
                .compose(SchedulerTransformer.<ShortVideoPasterResponse>create())
                .subscribe(new ErrorSubscriber<ShortVideoPasterResponse>(view) {
                    @Override
                    public void onNext(ShortVideoPasterResponse response) {
                        LogUtil.d("debug_log", "PasterPresent --> onSuccess()");
                        ShortVideoPasterResponse.Data data = response.getPasterData();
                        // A rejected response or one with no data reports failure and leaves the
                        // stored version unchanged.
                        if (!response.isSuccessful() || data == null) {
                            view.onPasterFail();
                            return;
                        }
                        String version = data.getVer();
                        // Stored on every successful onNext, whether or not refresh was set and the
                        // table rewritten.
                        PrefsUtil.put(App.getAppContext(), "short_video_paster_version", version);
                        view.onPasterSuccess();
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMessage) {
                        LogUtil.d("debug_log", "PasterPresent --> onFail()  e = "+e);
                        view.onPasterFail();
                        // This runs after the view is told, and only on the error path, not on a
                        // rejected response.
                        PrefsUtil.put(App.getAppContext(), "short_video_paster_version", "");
                    }
                });
        addSubscription(subscription);
    }
}
