package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class RoomOnlineParams extends RequestParams {
    public RoomOnlineParams(Context context) {
        super(context);
    }

    public void setRoomOnline(String rid, int type, long onlineTime) {
        this.params.put("rid", rid);
        // type and onlinetime are sent in decimal: an onlineTime of 120 gives "120". All three
        // values are signed.
        this.params.put("type", "" + type);
        this.params.put("onlinetime", "" + onlineTime);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "setRoomOnline");
    }
}
