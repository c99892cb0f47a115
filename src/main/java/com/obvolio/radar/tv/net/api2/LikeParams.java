/*
 * Builds a setLike request for a room. rid and num are put, the map is signed, and method is added
 * afterwards. If signing fails, the request has no sign.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class LikeParams extends RequestParams {
    public LikeParams(Context context) {
        super(context);
    }

    public void setLike(String rid, int num) {
        this.params.put("rid", rid);
        // num is sent in decimal: 3 becomes "3". It is signed together with rid.
        this.params.put("num", "" + num);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "setLike");
    }
}
