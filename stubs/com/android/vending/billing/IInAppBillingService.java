/*
 * Stand-in (plain) for the store's in-app billing service (Google Play billing, API 3), which can't
 * be had here. It answers as a store where nothing is paid: billing is supported, no product has
 * store details, nothing is owned, and every purchase ends unpaid (user canceled). Only a test's own
 * call to setPurchase makes the next purchase of that product come back paid.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IInAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    public static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final IInAppBillingService INSTANCE = new IInAppBillingService();

    /** Purchases a test set up: product id -> the store's purchase JSON, used by the next buy. */
    private final Map<String, String> paid = new HashMap<>();
    /** Bought and not yet consumed: purchase token -> purchase JSON. */
    private final Map<String, String> owned = new HashMap<>();

    public static IInAppBillingService getInstance() {
        return INSTANCE;
    }

    /** Test-only: the next purchase of productId comes back paid with this order id. */
    public synchronized void setPurchase(String productId, String orderId) {
        paid.put(productId, "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
                + "\",\"purchaseToken\":\"token-" + orderId + "\",\"purchaseState\":0}");
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        answer.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
        return answer;
    }

    /** The purchase flow for one product: unpaid unless a test set it up. */
    public synchronized Bundle buy(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        String json = paid.remove(sku);
        if (json == null) {
            answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
            return answer;
        }
        if (developerPayload != null) {
            json = json.substring(0, json.length() - 1) + ",\"developerPayload\":\"" + developerPayload + "\"}";
        }
        owned.put(tokenOf(json), json);
        answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        answer.putString(INAPP_PURCHASE_DATA, json);
        answer.putString(INAPP_DATA_SIGNATURE, "");
        return answer;
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        ArrayList<String> data = new ArrayList<>(owned.values());
        ArrayList<String> signatures = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            signatures.add("");
        }
        answer.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        answer.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        return answer;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }

    private static String tokenOf(String json) {
        int i = json.indexOf("\"purchaseToken\":\"") + 17;
        return json.substring(i, json.indexOf('"', i));
    }
}
