/*
 * Builds a chooseSdk request from just the common fields and token, signed. method is added
 * afterwards, and a signing failure leaves sign out.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class SdkParams extends RequestParams {
    public SdkParams(Context context) {
        super(context);
    }

    public void chooseSdk() {
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "chooseSdk");
    }
}
