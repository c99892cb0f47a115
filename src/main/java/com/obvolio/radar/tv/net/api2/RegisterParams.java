package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class RegisterParams extends RequestParams {
    public RegisterParams(Context context) {
        // Unlike LoginParams, this keeps the stored token. All five fields are put even when
        // empty, and all are signed.
        super(context);
    }

    public void register(String str, String str2, String str3, String str4, String str5) {
        this.params.put("login_id", str);
        this.params.put("password", str2);
        this.params.put("name", str3);
        this.params.put("birthday", str4);
        this.params.put("sex", str5);
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "register");
    }
}
