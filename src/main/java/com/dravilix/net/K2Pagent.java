package com.dravilix.net;

/**
 * The UDP transport agent for pushing (the vendor's native K2 protocol). Not part of this build:
 * no UDP transport is set up, the push URL is given back unchanged and no speed is reported.
 */
public class K2Pagent {

    public static final int USER_MODE_PUSH = 0;
    public static final int NET_MODE_UDP = 0;

    public interface K2PagentCallback {
        void onPostSpeed(double speedUp, double speedDown);

        void onPostInfo(String log);
    }

    private final String url;

    public K2Pagent(int userMode, int netMode, String url, int key, byte[] extra, K2PagentCallback callback) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return "0";
    }

    public void destroy() {
    }
}
