package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class ImRoomRoleParams extends RequestParams {
    public ImRoomRoleParams(Context context) {
        super(context);
    }

    /**
     * target, roomid and action are put as given, even when null, and all three are signed.
     */
    public void setImRoomRole(String str, String str2, String str3) {
        this.params.put("target", str);
        this.params.put("roomid", str2);
        this.params.put("action", str3);
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "imRoomRole");
    }
}
