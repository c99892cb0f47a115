package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

import java.util.Map;

public class BatchFollowParams extends RequestParams {
    public BatchFollowParams(Context context) {
        super(context);
    }

    public void batchFollow(String str) {
        Map map = this.params;
        String str2 = "follow_uids";
        // follow_uids is passed through unchanged, so the caller sets its list format. It is
        // signed with the common fields.
        map.put(str2, str);
        try {
            str = UrlSigner.signParams(this.params);
            String str3 = "sign";
            this.params.put(str3, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "bat_follow");
    }
}
