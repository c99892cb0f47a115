/*
 * Builds a sendPwdEmail request without a token, since the constructor passes false. login_id is
 * signed with the common fields, and method is put after signing.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class SendPwdEmailParams extends RequestParams {
    public SendPwdEmailParams(Context context) {
        super(context, false);
    }

    public void sendPwdEmail(String loginId) {
        this.params.put("login_id", loginId);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "sendPwdEmail");
    }
}
