/*
 * Builds a checkUpdate request without a token, holding only the common fields, signed. method is
 * added after signing.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class UpdateParams extends RequestParams {
    public UpdateParams(Context context) {
        super(context, false);
    }

    public void checkUpdate() {
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "checkUpdate");
    }
}
