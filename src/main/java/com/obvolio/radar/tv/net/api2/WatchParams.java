/*
 * Builds a signed watch request for a room. rid, the current DNS server and the resolved RTMP host
 * address are put before signing, so all of them are covered by the signature. method is added
 * last.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.NetworkAddresses;
import com.obvolio.radar.tv.net.network.UrlSigner;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

public class WatchParams extends RequestParams {
    public WatchParams(Context context) {
        super(context);
    }

    public void watch(String rid) {
        this.params.put("rid", rid);
        String clientDns = NetworkAddresses.getDnsServer();
        // cdn_ip is whatever NetworkAddresses.resolveHost returns for rtmpHost. Both values are
        // logged under the tag StartPushStreamParam before being put.
        String cdnIp = NetworkAddresses.resolveHost(NetworkAddresses.rtmpHost);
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
            // Only IOException is caught; other exceptions from signing reach the caller and
            // method stays unset.
            e.printStackTrace();
        }
        this.params.put("method", "watch");
    }
}
