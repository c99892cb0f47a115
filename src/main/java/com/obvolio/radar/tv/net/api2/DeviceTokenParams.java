/*
 * Builds a setDeviceToken request. device_token is put as given and signed with the common fields
 * and stored token, and method is added after the signature is computed.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class DeviceTokenParams extends RequestParams {
    public DeviceTokenParams(Context context) {
        super(context);
    }

    public void setDeviceToken(String deviceToken) {
        this.params.put("device_token", deviceToken);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "setDeviceToken");
    }
}
