/*
 * Builds a getCoin request that carries only the common fields and the token, all of them signed.
 * method is put after signing, and an IOException during signing leaves the request without sign.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

import java.io.IOException;

public class CoinParams extends RequestParams {
    public CoinParams(Context context) {
        super(context);
    }

    public void getCoin() {
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "getCoin");
    }
}
