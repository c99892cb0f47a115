package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class FollowParams extends RequestParams {
    public FollowParams(Context context) {
        super(context);
    }

    /**
     * method is the method name; it is put after signing, so only follow_uid and the common
     * fields are signed.
     */
    public void postMethod(String followUid, String method) {
        this.params.put("follow_uid", followUid);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", method);
    }
}
