/*
 * Builds a reservedWord request without a token. word_version is put as given and signed with the
 * common fields, and then method is added outside the signature.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class ReservedWordParams extends RequestParams {
    public ReservedWordParams(Context context) {
        super(context, false);
    }

    public void getReservedWords(String wordVersion) {
        this.params.put("word_version", wordVersion);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "reservedWord");
    }
}
