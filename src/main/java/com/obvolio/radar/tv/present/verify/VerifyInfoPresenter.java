/*
 * Fetches the verification info for the current account and shows it through VerifyDataView. It
 * also records the returned phone status for the phone number given at construction. The progress
 * indicator is optional per call.
 */
package com.obvolio.radar.tv.present.verify;

import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.phone.PhoneStatusStore;
import com.obvolio.radar.tv.present.verify.view.VerifyDataView;

import rx.functions.Action0;

public class VerifyInfoPresenter extends BasePresenter {
    private VerifyDataView view;
    private String phone;

    public VerifyInfoPresenter(VerifyDataView view, String phone) {
        this.view = view;
        this.phone = phone;
    }

    public void requestVerifyInfo(final boolean showProgress) {
        // Response checking comes before scheduling. Progress is turned on at subscribe and off at
        // terminate, but only when showProgress is true, which lets a silent refresh run without
        // the overlay.
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getVerifyInfo("getVerifyCodeInfo").compose(ResponseCheckTransformer.<VerifyInfo>create()).compose(SchedulerTransformer.<VerifyInfo>create()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (showProgress)
                    view.showProgress(true);
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                if (showProgress)
                    view.showProgress(false);
            }
        }).subscribe(new ErrorSubscriber(view) {
            @Override
            public void onNext(Object o) {
                handleInfo((VerifyInfo)o);
            }

            @Override
            protected void onFail(Throwable e, String errorMsg) {
                view.showMessage(errorMsg);
            }

            // The view is updated before the status is saved. Both read info.getData(), so a reply
            // that passes the check is assumed to carry data.
            public void handleInfo(VerifyInfo info) {
                view.showVerifyData(info.getData());
                PhoneStatusStore.saveStatus(phone, info.getData().getPhoneStatus());
            }
        }));
    }
}
