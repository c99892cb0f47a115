package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.NetworkAddresses;
import com.obvolio.radar.tv.net.network.UrlSigner;

public class LogReportParams extends RequestParams {
    public LogReportParams(Context context) {
        super(context);
    }

    /**
     * All ten values are put even when null or empty; a null shows as an empty value in the query
     * string. clientIp is the device's local address.
     */
    public void reportCallLog(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10) {
        this.params.put("uid", str);
        this.params.put("sdkVersion", str2);
        String localIp = NetworkAddresses.getLocalIp();
        this.params.put("clientIp", localIp);
        this.params.put("callMethod", str3);
        this.params.put("callTime", str4);
        this.params.put("rtnTime", str5);
        this.params.put("requestTime", str6);
        this.params.put("returnCode", str7);
        this.params.put("returnString", str8);
        this.params.put("callSource", str9);
        this.params.put("nodeIp", str10);
        try {
            String signParams = UrlSigner.signParams(this.params);
            this.params.put("sign", signParams);
            // This is inside the try, so if signing throws, neither sign nor method is set.
            this.params.put("method", "logReport");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
