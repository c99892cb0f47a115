package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class LikeParams extends RequestParams {
    public LikeParams(Context context) {
        super(context);
    }

    public void setLike(String str, int i) {
        this.params.put("rid", str);
        // num is sent as the decimal text of i: 3 becomes "3". It is signed together with rid.
        this.params.put("num", "" + i);
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "setLike");
    }
}
