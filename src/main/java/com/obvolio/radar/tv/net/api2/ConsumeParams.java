/*
 * Builds a consume request. actionid and suid join the common fields, the whole map is signed, and
 * then method is added.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class ConsumeParams extends RequestParams {
    public ConsumeParams(Context context) {
        super(context);
    }

    public void consume(int actionId, String suid) {
        // actionid is actionId in decimal; suid is put as given. Both are signed.
        this.params.put("actionid", "" + actionId);
        this.params.put("suid", suid);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            // A signing failure is only printed, so the request still gets method but has no sign.
            e.printStackTrace();
        }
        this.params.put("method", "consume");
    }
}
