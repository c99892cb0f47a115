/*
 * Builds a checkEmail request without a token, because the constructor passes false. login_id is
 * signed with the common fields, and method is added afterwards, so it is never covered by the
 * signature.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class CheckEmailParams extends RequestParams {
    public CheckEmailParams(Context context) {
        super(context, false);
    }

    public void checkEmail(String loginId) {
        this.params.put("login_id", loginId);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "checkEmail");
    }
}
