package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class SearchRoomParams extends RequestParams {
    public SearchRoomParams(Context context) {
        super(context);
    }

    /**
     * skwd, page and stype are always put, even when empty, and are signed with the common fields.
     */
    public void searchRoom(String str, String str2, String str3) {
        this.params.put("skwd", str);
        this.params.put("page", str2);
        this.params.put("stype", str3);
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "searchRoom");
    }
}
