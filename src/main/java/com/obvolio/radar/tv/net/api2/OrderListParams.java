package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class OrderListParams extends RequestParams {
    public OrderListParams(Context context) {
        super(context);
    }

    /**
     * page is signed and method is put afterwards. If signing fails, the map ends up with method
     * but no sign.
     */
    public void getOrderList(String str) {
        this.params.put("page", str);
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "orderList");
    }
}
