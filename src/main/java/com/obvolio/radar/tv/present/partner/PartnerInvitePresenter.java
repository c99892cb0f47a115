/*
 * Requests the user's own code through getMyCode and hands the response to a PartnerInviteView.
 * Nothing is sent until initSubscriptions is called. It applies the shared scheduler transformer,
 * registers the subscription through addSubscription, and routes a result to showInvite and a
 * failure to showError.
 */
package com.obvolio.radar.tv.present.partner;

import com.obvolio.radar.tv.bean.partner.PartnerInviteResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.partner.view.PartnerInviteView;

/**
 * 获取我的邀请码
 */

public class PartnerInvitePresenter extends BasePresenter {
    private PartnerInviteView view;

    public PartnerInvitePresenter(PartnerInviteView view) {
        this.view = view;
    }

    public void initSubscriptions() {
        // Each call starts a new request and adds another subscription. The view is also the
        // AuthErrorListener passed to ErrorSubscriber.
        addSubscription(
                ObvoLioApi.ApiFactory.getInstance().getMyCode("ppGetMyCode")
                        .compose(SchedulerTransformer.<PartnerInviteResponse>create())
                        .subscribe(new ErrorSubscriber<PartnerInviteResponse>(view) {
                            @Override
                            public void onNext(PartnerInviteResponse o) {
                                handleResponse(o);
                            }

                            @Override
                            protected void onFail(Throwable throwable, String code) {
                                view.showError(throwable, code);
                            }

                            public void handleResponse(PartnerInviteResponse response) {
                                view.showInvite(response);
                            }
                        })
        );
    }
}
