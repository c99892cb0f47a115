package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class FollowParams extends RequestParams {
    public FollowParams(Context context) {
        super(context);
    }

    /**
     * str2 becomes the method name and is put after signing, so only follow_uid and the common
     * fields are signed.
     */
    public void postMethod(String str, String str2) {
        this.params.put("follow_uid", str);
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", str2);
    }
}
