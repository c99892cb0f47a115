/*
 * Builds an isfollow request asking about one user. follow_uid is signed with the common fields,
 * and method is added after the signature.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class IsFollowParams extends RequestParams {
    public IsFollowParams(Context context) {
        super(context);
    }

    public void isFollow(String str) {
        this.params.put("follow_uid", str);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "isfollow");
    }
}
