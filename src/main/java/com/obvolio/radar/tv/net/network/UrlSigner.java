package com.obvolio.radar.tv.net.network;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request's parameters: the fields sorted by name, written as name=value (values
 * URL-encoded) joined by '&amp;', with the app's salt appended, hashed by HashUtil.
 */
public class UrlSigner {

    private static final String SALT = "YOUR_SIGN_SALT";

    public static String signParams(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        sb.append(SALT);
        return HashUtil.hash(sb.toString());
    }
}
