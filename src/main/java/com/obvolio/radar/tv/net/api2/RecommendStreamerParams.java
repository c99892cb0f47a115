/*
 * Builds a getRecommendStreamer request with a fixed route. The work happens in the constructor,
 * so a new instance already holds route, sign and method.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class RecommendStreamerParams extends RequestParams {
    public RecommendStreamerParams(Context context) {
        super(context);
        // Calling requestRecommendStreamer again would sign a map that already contains the
        // previous sign and method.
        requestRecommendStreamer();
    }

    public void requestRecommendStreamer() {
        this.params.put("route", "obvolio");
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "getRecommendStreamer");
    }
}
