/*
 * The constructor parses one store detail JSON string into three final fields. A malformed string
 * throws JSONException, while missing keys become empty strings or 0.
 */
package com.obvolio.radar.tv.service.iab.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details from the store: its id, the price as shown ("$0.99") and the amount.
 */
public class SkuDetails {

    private final String productId;
    private final String priceText;
    private final String priceAmount;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        priceText = o.optString("price");
        // Converts micros to units as a double string: 990000 gives "0.99", and a missing amount
        // gives "0.0".
        priceAmount = String.valueOf(o.optLong("price_amount_micros") / 1000000.0);
    }

    public String getProductId() {
        return productId;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getPriceAmount() {
        return priceAmount;
    }
}
