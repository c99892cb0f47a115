package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class GiftLimitParams extends RequestParams {
    public GiftLimitParams(Context context) {
        super(context);
    }

    /**
     * share_platform is sharePlatform in decimal. Because method sits in the try, a signing failure
     * leaves neither sign nor method in the map.
     */
    public void checkGiftLimit(String streamerId, int sharePlatform) {
        try {
            this.params.put("streamer_id", streamerId);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(sharePlatform);
            this.params.put("share_platform", stringBuilder.toString());
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
            this.params.put("method", "checkGiftLimit");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
