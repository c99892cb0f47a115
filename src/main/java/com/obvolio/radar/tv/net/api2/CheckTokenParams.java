/*
 * Builds a signed checkToken request from values stored in preferences and read through the given
 * context. They are signed together with the common fields, and method is appended after signing.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;

public class CheckTokenParams extends RequestParams {
    public CheckTokenParams(Context context) {
        super(context);
    }

    public void checkToken(Context context) {
        // The constructor already set device_id and token; these puts read the same prefs keys
        // again and overwrite them. sdk_version is the only new key.
        this.params.put("device_id", PrefsUtil.getString(context, "device_id"));
        this.params.put("sdk_version", PrefsUtil.getString(context, "sdk_version"));
        this.params.put("token", PrefsUtil.getString(context, "token"));
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "checkToken");
    }
}
