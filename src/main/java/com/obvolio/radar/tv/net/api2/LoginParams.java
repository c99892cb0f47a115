/*
 * Builds a login request without a token, since the constructor passes false. login_id and
 * password are signed with the common fields, and method is added after signing.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class LoginParams extends RequestParams {
    public LoginParams(Context context) {
        super(context, false);
    }

    public void login(String loginId, String password) {
        this.params.put("login_id", loginId);
        this.params.put("password", password);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "login");
    }
}
