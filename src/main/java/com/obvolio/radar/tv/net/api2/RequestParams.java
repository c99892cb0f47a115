/*
 * Holds the parameter map shared with its subclasses and fills it with fields common to their
 * requests. The constructor loads platform, OS, app version, brand, device id, network type and
 * fixed ids, plus the stored token unless withToken is false. Subclasses then add their own
 * fields, sign the map with UrlSigner and put sign and method. toQueryString turns the finished
 * map into an encoded query string.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.net.network.NetworkState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class RequestParams {
    private static final String TAG = RequestParams.class.getName();
    /**
     * Subclasses write into this map directly. A key put twice keeps its last value, and being a
     * HashMap, its iteration order is unspecified.
     */
    protected Map<String, String> params = new HashMap<>();

    /**
     * withToken decides whether the stored "token" is sent; no-token subclasses pass false. A null
     * context falls back to the application context.
     */
    public RequestParams(Context context, boolean withToken) {
        String value = "";
        if (context == null) {
            context = App.getAppContext();
        }
        params.put("platform", "obvolio");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Android-");
        // os is "Android-" followed by the stored sdk_version, with the given empty default used
        // when none is stored.
        stringBuilder.append(PrefsUtil.getString(context, "sdk_version", value));
        params.put("os", stringBuilder.toString());
        params.put("version", PrefsUtil.getString(context, "app_version"));
        params.put("brand", PrefsUtil.getString(context, "brand"));
        params.put("device_id", PrefsUtil.getString(context, "device_id"));
        // The token is read whatever withToken is but is put only when withToken is true. An empty
        // token is logged and still put.
        value = PrefsUtil.getString(context, "token");
        if (withToken) {
            if (TextUtils.isEmpty(value)) {
                LogUtil.log("debug_log", TAG + "--->从sp获取的token为null");
            }
            params.put("token", value);
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        // net is the result of NetworkState.getNetworkType2 turned into text through the builder.
        stringBuilder2.append(NetworkState.getNetworkType2(context));
        params.put("net", stringBuilder2.toString());
        // appId and adid are fixed values that every instance carries.
        params.put("appId", "3");
        params.put("adid", "google_play");
    }

    public RequestParams(Context context) {
        this(context, true);
    }

    /**
     * Joins each entry as key=value with & between pairs; values are URL-encoded as UTF-8, but
     * keys are not. A null value becomes empty, so {a: "x y", b: null} gives a=x+y&b= or b=&a=x+y,
     * since map order is unspecified.
     */
    public String toQueryString() {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Entry entry = (Entry) it.next();
            try {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(entry.getValue() == null ? "" : (String) entry.getValue());
                stringBuilder2.append("");
                String encode = URLEncoder.encode(stringBuilder2.toString(), "UTF-8");
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append((String) entry.getKey());
                stringBuilder3.append("=");
                stringBuilder3.append(encode);
                stringBuilder3.append("&");
                stringBuilder.append(stringBuilder3.toString());
            } catch (UnsupportedEncodingException e) {
                // The Java platform always supports UTF-8, so this branch would only skip an entry
                // if encoding somehow failed.
                e.printStackTrace();
            }
        }
        // An empty map yields an empty string, which is returned unchanged instead of being
        // trimmed.
        String stringBuilder4 = stringBuilder.toString();
        // drop the trailing '&'
        return !TextUtils.isEmpty(stringBuilder4) ? stringBuilder4.substring(0, stringBuilder4.length() - 1) : stringBuilder4;
    }
}
