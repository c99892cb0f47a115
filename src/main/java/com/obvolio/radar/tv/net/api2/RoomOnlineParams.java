package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class RoomOnlineParams extends RequestParams {
    public RoomOnlineParams(Context context) {
        super(context);
    }

    public void setRoomOnline(String str, int i, long j) {
        this.params.put("rid", str);
        // type and onlinetime are the decimal text of i and j: j = 120 gives "120". All three
        // values are signed.
        this.params.put("type", "" + i);
        this.params.put("onlinetime", "" + j);
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "setRoomOnline");
    }
}
