/*
 * Wraps one store purchase: the constructor parses the JSON text once, keeps the order id, product
 * id and purchase token drawn from it, and stores the text and signature unchanged for the getters
 * to hand back.
 */
package com.obvolio.radar.tv.service.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON (orderId, productId, purchaseToken) and the
 * store's signature of that JSON.
 */
public class PurchaseData {

    private final String orderJson;
    private final String signature;
    private final String orderId;
    private final String productId;
    private final String token;

    public PurchaseData(String orderJson, String signature) throws JSONException {
        this.orderJson = orderJson;
        this.signature = signature;
        // Malformed JSON throws JSONException out of the constructor, so no half-built object is
        // returned; a missing key becomes an empty string through optString, not null.
        JSONObject json = new JSONObject(orderJson);
        orderId = json.optString("orderId");
        productId = json.optString("productId");
        token = json.optString("purchaseToken");
    }

    public String getOrderJson() {
        return orderJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getToken() {
        return token;
    }
}
