/*
 * Builds an imRoomRole request. target, roomid and action are put as given and signed with the
 * common fields, and then method is added unsigned.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class ImRoomRoleParams extends RequestParams {
    public ImRoomRoleParams(Context context) {
        super(context);
    }

    public void setImRoomRole(String target, String roomId, String action) {
        this.params.put("target", target);
        this.params.put("roomid", roomId);
        this.params.put("action", action);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "imRoomRole");
    }
}
