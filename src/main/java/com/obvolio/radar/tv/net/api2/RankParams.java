package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.network.UrlSigner;

import java.io.IOException;

public class RankParams extends RequestParams {
    public RankParams(Context context) {
        super(context);
    }

    /**
     * anchorId (capital I, unlike anchorid in the fans and follow lists) is always put. type and
     * page are put only when non-empty.
     */
    public void getRank(String str, String str2, String str3) {
        this.params.put("anchorId", str3);
        if (!TextUtils.isEmpty(str)) {
            this.params.put("type", str);
        }
        if (!TextUtils.isEmpty(str2)) {
            this.params.put("page", str2);
        }
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "getRank");
    }
}
