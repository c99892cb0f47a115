/*
 * Builds a getRank request. It signs anchorId, the optional type and page, and the common fields,
 * and adds method last.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.network.UrlSigner;

import java.io.IOException;

public class RankParams extends RequestParams {
    public RankParams(Context context) {
        super(context);
    }

    public void getRank(String type, String page, String anchorId) {
        // anchorId is always put, even when null or empty, and uses the key anchorId with a
        // capital I.
        this.params.put("anchorId", anchorId);
        if (!TextUtils.isEmpty(type)) {
            this.params.put("type", type);
        }
        if (!TextUtils.isEmpty(page)) {
            this.params.put("page", page);
        }
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "getRank");
    }
}
