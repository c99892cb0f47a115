/*
 * Reports sign-up, login and purchase events to Tenjin. Each method obtains the SDK instance with
 * the API key and calls connect() before sending, so every call sets up the connection itself.
 */
package com.obvolio.radar.tv.analytics;

import android.content.Context;

import com.obvolio.radar.tv.util.LogUtil;
import com.tenjin.android.TenjinSDK;

/**
 * Tenjin 广告效果统计
 */
public class TenjinUtil {

    public static void trackSignUpEmail(Context context) {
        TenjinSDK tenjin = TenjinSDK.getInstance(context, "YOUR_TENJIN_API_KEY");
        tenjin.connect();
        tenjin.eventWithName("SIGN_UP_EMAIL");
    }

    public static void trackLoginEmail(Context context) {
        TenjinSDK tenjin = TenjinSDK.getInstance(context, "YOUR_TENJIN_API_KEY");
        tenjin.connect();
        tenjin.eventWithName("LOGIN_EMAIL");
    }

    public static void trackPurchase(Context context, String productId, String transactionId, int quantity, double amount, String currency, String signature) {
        // Known product ids use a fixed price that overrides the amount argument, and any other id
        // falls back to amount; the transaction is sent only when the resulting cost is positive,
        // e.g. an unknown id with amount 0 sends nothing. A null productId throws
        // NullPointerException at the first equals call.
        double cost = 0.0;
        if (productId.equals("obvolio_coin_1")) {
            cost  = 4.99;
        } else if (productId.equals("obvolio_coin_2")) {
            cost  = 9.99;
        } else if (productId.equals("obvolio_coin_3")) {
            cost  = 19.99;
        } else if (productId.equals("obvolio_coin_4")) {
            cost  = 29.99;
        } else if (productId.equals("obvolio_coin_5")) {
            cost  = 49.99;
        } else if (productId.equals("obvolio_coin_6")) {
            cost  = 99.99;
        } else if ("obvolio_coin_7".equals(productId)) {
            cost  = 0.99;
        } else if ("obvolio_coin_8".equals(productId)) {
            cost  = 19.99;
        } else {
            cost  = amount;
        }
        if(cost > 0) {
            TenjinSDK tenjin = TenjinSDK.getInstance(context, "YOUR_TENJIN_API_KEY");
            tenjin.connect();
            tenjin.transaction(productId, transactionId, quantity, cost, currency, signature);
            LogUtil.debug("debug_log","TenjinUtil  --> Tenjin 统计内购数据");
        }
    }

}
