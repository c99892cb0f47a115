/*
 * Result of a nearby query: end and moreHash flags, a token and an optional module. The booleans
 * default to false, and token and module to null, until set; the parser sets the flags and the
 * token on each successful parse but may leave the module null.
 */
package com.obvolio.radar.tv.bean.nearby.data;

public class NearbyResponseData {
    private boolean isEnd;
    private boolean moreHash;
    private String token;
    private NearbyModule nearbyModule;

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public boolean isMoreHash() {
        return moreHash;
    }

    public void setMoreHash(boolean moreHash) {
        this.moreHash = moreHash;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public NearbyModule getNearbyModule() {
        return nearbyModule;
    }

    public void setNearbyModule(NearbyModule nearbyModule) {
        this.nearbyModule = nearbyModule;
    }
}
