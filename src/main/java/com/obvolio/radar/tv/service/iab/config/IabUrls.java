package com.obvolio.radar.tv.service.iab.config;

import com.obvolio.radar.tv.net.api.NetRequestManager;

/**
 * Where in-app purchases are ordered (checkoutUrl) and reported done (responseUrl): paths on the
 * current server. refreshUrls follows a change of NetRequestManager.baseUrl.
 */
public class IabUrls {

    public static String checkoutUrl;
    public static String responseUrl;

    static {
        refreshUrls();
    }

    public static void refreshUrls() {
        String base = NetRequestManager.baseUrl;
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        checkoutUrl = base + "iab/checkout";
        responseUrl = base + "iab/response";
    }
}
