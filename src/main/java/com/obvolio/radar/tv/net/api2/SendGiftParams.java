package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class SendGiftParams extends RequestParams {
    public SendGiftParams(Context context) {
        super(context);
    }

    public void sendGift(String str, String str2, String str3) {
        this.params.put("streamer", str);
        this.params.put("gifts", str2);
        this.params.put("route", "obvolio");
        // params is added only when str3 is non-empty; route is always the fixed value.
        if (!TextUtils.isEmpty(str3)) {
            this.params.put("params", buildShareParams(str3));
        }
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "sendGift");
    }

    /**
     * str is inserted unquoted and unescaped, so it must already be a JSON literal: "2" gives {
     * "share_platform":2}.
     */
    private String buildShareParams(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ \"share_platform\":");
        stringBuilder.append(str);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
