/*
 * Forwards verification calls to the shared API singleton and tags each call with its own fixed
 * business id.
 */
package com.obvolio.radar.tv.present.verify.remote;

import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class VerifyCodeApiImpl implements VerifyCodeApi {

    private ObvoLioApi api;
    public VerifyCodeApiImpl() {
        api = ObvoLioApi.ApiFactory.getInstance();
    }

    @Override
    public Observable<VerifyCodeResponse> sendVerifyCode(String phone, String countryCode, String type) {
        String appBizId = "sendVerifyCode";

        return api.getVerifyCodeInfo(appBizId, phone, countryCode, type);
    }

    /**
     * This method is not part of VerifyCodeApi, so callers need the concrete type to submit a
     * received code for checking.
     */
    public Observable<ObvoLioResponse> checkVerifyCode(String countryCode, String code) {
        String appBizId = "verifyCode";

        return api.verifyCode(appBizId, countryCode, code);
    }
}
