/*
 * Builds a signed myFollow request for one page of followed users. The map is signed, and then
 * method is set.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class MyFollowParams extends RequestParams {
    public MyFollowParams(Context context) {
        super(context);
    }

    public void getMyFollows(String anchorId, String page) {
        try {
            // anchorid is sent only when non-empty. page is always put, and a signing failure
            // skips both sign and method because they share the try.
            if (!TextUtils.isEmpty(anchorId)) {
                this.params.put("anchorid", anchorId);
            }
            this.params.put("page", page);
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
            this.params.put("method", "myFollow");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
