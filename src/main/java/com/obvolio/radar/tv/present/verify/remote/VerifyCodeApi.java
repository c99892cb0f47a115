/*
 * Contract for requesting a verification code for a phone number, returned as an Observable.
 */
package com.obvolio.radar.tv.present.verify.remote;

import com.obvolio.radar.tv.bean.VerifyCodeResponse;

import rx.Observable;

public interface VerifyCodeApi {
    Observable<VerifyCodeResponse> sendVerifyCode(String phone, String countryCode, String type);
}
