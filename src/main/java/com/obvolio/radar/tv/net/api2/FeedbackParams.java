/*
 * Builds a feedback request whose msg joins the signed common fields. method is added after
 * signing.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class FeedbackParams extends RequestParams {
    private Context context;

    public FeedbackParams(Context context) {
        super(context);
        this.context = context;
    }

    public void feedback(String msg) {
        // msg is put as given. If it is null, toQueryString later sends it as an empty value.
        this.params.put("msg", msg);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "feedback");
    }
}
