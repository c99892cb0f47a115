/*
 * A plain holder for the choose-SDK reply: setters fill state, code, message and data, and callers
 * read back the success flag and the data text.
 */
package com.obvolio.radar.tv.service.bean;

/**
 * Reply of the choose-SDK call; "data" is kept as its JSON text.
 */
public class ChooseSDKResponseInfo {

    private boolean state;
    private int code;
    private String message;
    private String data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
