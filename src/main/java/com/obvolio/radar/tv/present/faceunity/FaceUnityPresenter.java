/*
 * Loads paster data when subscriptions start: initSubscriptions calls fetchPaster, which asks the
 * shared API for "getPaster" with an empty second argument and applies the scheduler transformer.
 * The subscription is registered through BasePresenter's addSubscription. A result goes to the
 * view, while onFail only logs.
 */
package com.obvolio.radar.tv.present.faceunity;

import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.faceunity.view.FaceUnityView;
import com.obvolio.radar.tv.util.LogUtil;

public class FaceUnityPresenter extends BasePresenter {
    private FaceUnityView view;

    public FaceUnityPresenter(FaceUnityView view){
        this.view = view;
    }

    @Override
    public void initSubscriptions() {
        fetchPaster();
    }

    public void fetchPaster() {
        addSubscription(ObvoLioApi
                .ApiFactory
                .getInstance()
                .getPaster("getPaster","")
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object responseBody) {
                        // The cast expects the API to emit a FaceUnityDataResponse, and any other
                        // type throws ClassCastException.
                        handleResponse((FaceUnityDataResponse)responseBody);
                    }

                    public void handleResponse(FaceUnityDataResponse responseBody) {
                        view.showPaster(responseBody);
                        // Runs after the view is updated, and a null getData() throws here.
                        LogUtil.log("FaceUnityPresent",responseBody.getData().getVer());
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        LogUtil.log("FaceUnityPresent","onFail:"+e);
                    }
                })
        );
    }

}
