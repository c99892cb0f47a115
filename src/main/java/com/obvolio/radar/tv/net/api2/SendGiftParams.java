package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class SendGiftParams extends RequestParams {
    public SendGiftParams(Context context) {
        super(context);
    }

    public void sendGift(String streamer, String gifts, String sharePlatform) {
        this.params.put("streamer", streamer);
        this.params.put("gifts", gifts);
        this.params.put("route", "obvolio");
        // params is added only when sharePlatform is non-empty; route is always the fixed value.
        if (!TextUtils.isEmpty(sharePlatform)) {
            this.params.put("params", buildShareParams(sharePlatform));
        }
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "sendGift");
    }

    /**
     * sharePlatform goes in unquoted and unescaped, so it must already be a JSON literal: "2" gives {
     * "share_platform":2}.
     */
    private String buildShareParams(String sharePlatform) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ \"share_platform\":");
        stringBuilder.append(sharePlatform);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
