/*
 * Builds a logReport request that describes one earlier call. The caller's version, method,
 * timing, result and source strings plus the local IP are signed with the common fields.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.NetworkAddresses;
import com.obvolio.radar.tv.net.network.UrlSigner;

public class LogReportParams extends RequestParams {
    public LogReportParams(Context context) {
        super(context);
    }

    public void reportCallLog(String uid, String sdkVersion, String callMethod, String callTime, String rtnTime, String requestTime, String returnCode, String returnString, String callSource, String nodeIp) {
        this.params.put("uid", uid);
        this.params.put("sdkVersion", sdkVersion);
        // clientIp comes from NetworkAddresses.getLocalIp, not from a parameter, so it reflects
        // the device's address at the moment of building.
        String localIp = NetworkAddresses.getLocalIp();
        this.params.put("clientIp", localIp);
        this.params.put("callMethod", callMethod);
        this.params.put("callTime", callTime);
        this.params.put("rtnTime", rtnTime);
        this.params.put("requestTime", requestTime);
        this.params.put("returnCode", returnCode);
        this.params.put("returnString", returnString);
        this.params.put("callSource", callSource);
        this.params.put("nodeIp", nodeIp);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
            // method is put inside the try, so a signing failure leaves the map with neither sign
            // nor method.
            this.params.put("method", "logReport");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
