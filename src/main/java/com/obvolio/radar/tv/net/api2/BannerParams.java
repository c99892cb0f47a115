package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class BannerParams extends RequestParams {
    public BannerParams(Context context) {
        super(context);
    }

    /**
     * bid is bannerId in decimal: 7 becomes "7". If signing throws, method is not set, since it
     * shares the try.
     */
    public void clickBanner(int bannerId) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(bannerId);
            this.params.put("bid", stringBuilder.toString());
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
            this.params.put("method", "clickBanner");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
