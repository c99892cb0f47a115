/*
 * Fetches the cash-out switch from the shared API singleton and passes a fixed business id string
 * with every call.
 */
package com.obvolio.radar.tv.present.verify.remote;

import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class CashOutApiImpl implements CashOutApi {

    private ObvoLioApi api;
    public CashOutApiImpl() {
        api = ObvoLioApi.ApiFactory.getInstance();
    }

    @Override
    public Observable<CheckCashOutResponse> getCashOutSwitch() {
        String appBizId = "cashOutSwitch";

        return api.cashOutSwitch(appBizId);
    }
}
