package com.obvolio.radar.tv.service.iab.request;

import com.obvolio.radar.tv.net.api2.RequestParams;
import com.obvolio.radar.tv.net.network.UrlSigner;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;

/**
 * Reports a confirmed store purchase so the server delivers its coins: the shared fields and the
 * purchase (user, product, order, the store's order JSON and its signature), signed.
 */
public class IabOrderRequest extends RequestParams {

    public IabOrderRequest() {
        super(null);
    }

    public void buildOrderParams(IabSuccessInfo info) {
        params.put("uid", info.getUid());
        params.put("productId", info.getProductId());
        params.put("orderId", info.getOrderId());
        params.put("orderJson", info.getOrderJson());
        params.put("signature", info.getDataSignature());
        try {
            params.put("sign", UrlSigner.signParams(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
