/*
 * Builds an orderList request for one page. page is signed with the common fields and token, and
 * method is added after signing.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class OrderListParams extends RequestParams {
    public OrderListParams(Context context) {
        super(context);
    }

    public void getOrderList(String page) {
        this.params.put("page", page);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "orderList");
    }
}
