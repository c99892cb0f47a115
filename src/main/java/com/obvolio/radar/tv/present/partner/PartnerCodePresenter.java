/*
 * Submits a code through the API's useMyCode call and reports the outcome to a PartnerCodeView.
 * useCode builds the request, applies the shared scheduler transformer, and registers the
 * subscription with the base presenter through addSubscription. The subscriber sends each response
 * to showCode and each failure, with its code string, to showError.
 */
package com.obvolio.radar.tv.present.partner;

import com.obvolio.radar.tv.bean.partner.PartnerCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.partner.view.PartnerCodeView;

/**
 * 使用邀请码
 */
public class PartnerCodePresenter extends BasePresenter {

    /**
     * Public and not final. The subscriber reads this field when a result arrives, so reassigning
     * it redirects later results.
     */
    public PartnerCodeView view;

    public PartnerCodePresenter(PartnerCodeView view) {
        this.view = view;
    }

    public void useCode(String myCode) {
        // The view also serves as the AuthErrorListener that ErrorSubscriber takes.
        addSubscription(
                ObvoLioApi.ApiFactory.getInstance().useMyCode("ppUseCode", myCode)
                        .compose(SchedulerTransformer.<PartnerCodeResponse>create())
                        .subscribe(new ErrorSubscriber<PartnerCodeResponse>(view) {
                            @Override
                            public void onNext(PartnerCodeResponse o) {
                                handleResponse(o);
                            }

                            public void handleResponse(PartnerCodeResponse response) {
                                view.showCode(response);
                            }

                            @Override
                            protected void onFail(Throwable throwable, String code) {
                                view.showError(throwable, code);
                            }

                        })
        );
    }



}
