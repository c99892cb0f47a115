/*
 * Serializable wrapper for one discover response: an end flag, a token string and the
 * DiscoverModule carrying the page content, each stored and returned as given.
 */
package com.obvolio.radar.tv.service.parse.discover.data;

import java.io.Serializable;

public class DiscoverResponseData implements Serializable {
    private boolean isEnd;

    private String token;

    private DiscoverModule discoverModule;

    public boolean isIsEnd() {
        return isEnd;
    }

    /**
     * The parameter name differs from the field name, but it is assigned directly to isEnd, which
     * isIsEnd then returns.
     */
    public void setIsEnd(boolean is_end) {
        this.isEnd = is_end;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DiscoverModule getDiscoverModule() {
        return discoverModule;
    }

    public void setDiscoverModule(DiscoverModule discoverModule) {
        this.discoverModule = discoverModule;
    }
}
