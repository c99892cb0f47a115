package com.obvolio.radar.tv.service.iab.request;

import com.obvolio.radar.tv.net.api2.RequestParams;
import com.obvolio.radar.tv.net.network.UrlSigner;

/**
 * Asks the server for an order for a store product: the shared fields, the product and the
 * order information, signed.
 */
public class IabQueryRequest extends RequestParams {

    public IabQueryRequest() {
        super(null);
    }

    public void buildQueryParams(String productId, String orderInfo) {
        params.put("productId", productId);
        params.put("orderInfo", orderInfo);
        try {
            params.put("sign", UrlSigner.signParams(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
