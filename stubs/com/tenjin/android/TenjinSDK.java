/*
 * Stand-in (plain) for the Tenjin attribution SDK, which is not served here: it reports app opens
 * and named events to Tenjin's servers. Here it only logs them. Only the members the app calls.
 */
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {

    private static TenjinSDK instance;

    private TenjinSDK() {
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK();
        }
        return instance;
    }

    public void connect() {
        Log.d("TenjinSDK", "connect");
    }

    public void eventWithName(String name) {
        Log.d("TenjinSDK", "event " + name);
    }

    public void transaction(String productName, String transactionId, int quantity, double unitPrice,
                            String currencyCode, String dataSignature) {
        Log.d("TenjinSDK", "transaction " + productName + " x" + quantity + " " + unitPrice + " " + currencyCode);
    }
}
