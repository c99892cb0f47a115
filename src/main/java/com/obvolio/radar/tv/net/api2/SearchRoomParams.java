/*
 * Builds a searchRoom request. The keyword goes in as skwd, the page and the search type as stype.
 * All are signed with the common fields, and method is added last.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class SearchRoomParams extends RequestParams {
    public SearchRoomParams(Context context) {
        super(context);
    }

    public void searchRoom(String keyword, String page, String searchType) {
        this.params.put("skwd", keyword);
        this.params.put("page", page);
        this.params.put("stype", searchType);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "searchRoom");
    }
}
