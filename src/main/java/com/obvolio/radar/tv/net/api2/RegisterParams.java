/*
 * Builds a register request. login_id, password, name, birthday and sex are all put
 * unconditionally and signed together with the common fields and the stored token, which the
 * one-argument constructor keeps.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class RegisterParams extends RequestParams {
    public RegisterParams(Context context) {
        super(context);
    }

    public void register(String loginId, String password, String name, String birthday, String sex) {
        this.params.put("login_id", loginId);
        this.params.put("password", password);
        this.params.put("name", name);
        this.params.put("birthday", birthday);
        this.params.put("sex", sex);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "register");
    }
}
