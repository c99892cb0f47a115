/*
 * Builds a signed bat_follow request. follow_uids goes in exactly as given and is signed with the
 * common fields, then method is added outside the signature. A signing failure leaves only sign
 * missing.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class BatchFollowParams extends RequestParams {
    public BatchFollowParams(Context context) {
        super(context);
    }

    public void batchFollow(String followUids) {
        this.params.put("follow_uids", followUids);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "bat_follow");
    }
}
