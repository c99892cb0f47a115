package com.obvolio.radar.tv.net.network;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Addresses the live requests report: the device's DNS server and local IP, and the address the
 * stream hosts resolve to.
 */
public class NetworkAddresses {

    public static String rtmpHost = "rtmp.app-backend.example";
    public static String pushStreamHost = "push.app-backend.example";

    /** The first DNS server of the system, or "" when it can't be read. */
    public static String getDnsServer() {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class);
            Object dns = get.invoke(null, "net.dns1");
            return dns == null ? "" : dns.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IP address host resolves to, or "" when it does not resolve. With the setting
     * standin.host the app's hosts are that host.
     */
    public static String resolveHost(String host) {
        String standIn = System.getProperty("standin.host");
        if (standIn != null) {
            return standIn;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's first non-loopback IPv4 address, or "". */
    public static String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }
}
