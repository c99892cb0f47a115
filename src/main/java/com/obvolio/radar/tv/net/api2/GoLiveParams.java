/*
 * Builds a signed goLive request. Topic, location and the SDK type go in first. Then the current
 * DNS server and the resolved push-stream host address are looked up, logged and put before
 * signing, so they are covered by the signature. method is added last.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.NetworkAddresses;
import com.obvolio.radar.tv.net.network.UrlSigner;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

public class GoLiveParams extends RequestParams {
    public GoLiveParams(Context context) {
        super(context);
    }

    public void goLive(String topic, String country, String state, String city, String lng, String lat) {
        this.params.put("country", country);
        this.params.put("state", state);
        this.params.put("city", city);
        this.params.put("topic", topic);
        this.params.put("lng", lng);
        this.params.put("lat", lat);
        // useSdk is the value from SdkLauncher.getSdkType turned into text by string
        // concatenation.
        this.params.put("useSdk", "" + SdkLauncher.getSdkType());
        String clientDns = NetworkAddresses.getDnsServer();
        // cdn_ip is whatever NetworkAddresses.resolveHost returns for pushStreamHost. Both it and
        // client_dns are logged under the tag StartPushStreamParam before being put.
        String cdnIp = NetworkAddresses.resolveHost(NetworkAddresses.pushStreamHost);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("client_dns = ");
        stringBuilder.append(clientDns);
        stringBuilder.append(" ,cdn_ip = ");
        stringBuilder.append(cdnIp);
        LogUtil.log("StartPushStreamParam", stringBuilder.toString());
        this.params.put("cdn_ip", cdnIp);
        this.params.put("client_dns", clientDns);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "goLive");
    }
}
