package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

import java.util.Map;

public class GiftLimitParams extends RequestParams {
    public GiftLimitParams(Context context) {
        super(context);
    }

    /**
     * share_platform is the decimal text of i. Because method sits in the try, a signing failure
     * leaves neither sign nor method in the map.
     */
    public void checkGiftLimit(String str, int i) {
        String str2 = "sign";
        try {
            this.params.put("streamer_id", str);
            Map map = this.params;
            str = "share_platform";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(i);
            map.put(str, stringBuilder.toString());
            String signParams = UrlSigner.signParams(this.params);
            this.params.put(str2, signParams);
            this.params.put("method", "checkGiftLimit");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
