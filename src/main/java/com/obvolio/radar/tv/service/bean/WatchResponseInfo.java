/*
 * Holds the watch reply: success flag, code, message and the parsed WatchDatainfo payload. Only
 * code and the payload have getters here; state and message can be set but not read back.
 */
package com.obvolio.radar.tv.service.bean;

public class WatchResponseInfo {

    private boolean state;
    private int code;
    private String message;
    private WatchDatainfo watchDatainfo;

    public void setState(boolean state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public WatchDatainfo getWatchDatainfo() {
        return watchDatainfo;
    }

    public void setWatchDatainfo(WatchDatainfo watchDatainfo) {
        this.watchDatainfo = watchDatainfo;
    }
}
