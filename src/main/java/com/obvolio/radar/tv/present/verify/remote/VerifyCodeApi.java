package com.obvolio.radar.tv.present.verify.remote;

import com.obvolio.radar.tv.bean.VerifyCodeResponse;

import rx.b_2;

/**
 * Remote source for sending a verification code to a phone number.
 */
public interface VerifyCodeApi {
    b_2<VerifyCodeResponse> sendVerifyCode(String phone, String countryCode, String type);
}
