/*
 * Reads the active network through ConnectivityManager and reports two things: whether it is
 * connected, and which kind it is, as one of the six int codes below. getNetworkType2 maps wifi to
 * 1, known mobile subtypes to 2, 3 or 4, and any other connection or unknown subtype to 5.
 * checkNetworkAndNotify builds on isNetworkAvailable and opens the network-lost screen, named by
 * class, when nothing is connected.
 */
package com.obvolio.radar.tv.net.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network: whether one is up, its type as the requests report it, and the
 * network-lost screen.
 */
public class NetworkState {

    /**
     * getNetworkType2 returns these numbers, not names, so changing one changes the value every
     * caller gets.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network, and every public method then
        // reports none.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not yet connected, for example one still connecting, counts
        // as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 0 none, 1 wifi, 2/3/4 the mobile generation, 5 another mobile network.
     */
    public static int getNetworkType2(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is not connected gives 0, the same as having none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Connected types other than wifi and mobile, such as Ethernet or Bluetooth, report 5, the
        // same as an unknown mobile subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                // Only LTE maps to 4. Any subtype not listed here, including newer ones, falls to
                // the default and reports 5.
                return NETWORK_4G;
            default:
                return NETWORK_MOBILE;
        }
    }

    /** The network-lost screen, named so the network layer needs no screen class. */
    private static final String NETWORK_LOST_SCREEN = "com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity";

    /**
     * Opens the network-lost screen (TokenAndNetworkActivity with 193) when no network is up.
     */
    public static void checkNetworkAndNotify(Context context) {
        if (!isNetworkAvailable(context)) {
            // The screen is named as text under this app's package, so renaming that activity also
            // requires changing NETWORK_LOST_SCREEN.
            Intent intent = new Intent().setClassName(context.getPackageName(), NETWORK_LOST_SCREEN);
            // The receiving screen reads this extra, so its key and the value 193 must match what
            // that screen expects.
            intent.putExtra("TokenAndNetworkActivity", 193);
            // NEW_TASK is needed because context may be an application or service context, which
            // cannot start an activity without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
