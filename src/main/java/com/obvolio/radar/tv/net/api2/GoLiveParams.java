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

    /**
     * Location, topic and useSdk go in first. The DNS server and host lookups come next, so cdn_ip
     * and client_dns are in the map before signing.
     */
    public void goLive(String str, String str2, String str3, String str4, String str5, String str6) {
        this.params.put("country", str2);
        this.params.put("state", str3);
        this.params.put("city", str4);
        this.params.put("topic", str);
        this.params.put("lng", str5);
        this.params.put("lat", str6);
        this.params.put("useSdk", "" + SdkLauncher.getSdkType());
        str = NetworkAddresses.getDnsServer();
        str6 = NetworkAddresses.resolveHost(NetworkAddresses.pushStreamHost);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("client_dns = ");
        stringBuilder.append(str);
        stringBuilder.append(" ,cdn_ip = ");
        stringBuilder.append(str6);
        // Logged under the same tag WatchParams uses.
        LogUtil.log("StartPushStreamParam", stringBuilder.toString());
        this.params.put("cdn_ip", str6);
        this.params.put("client_dns", str);
        try {
            // Only IOException is caught; method is still added when signing fails.
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "goLive");
    }
}
