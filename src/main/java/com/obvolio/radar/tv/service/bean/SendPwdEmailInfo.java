/*
 * Keeps just two reply fields, the success flag and its numeric code, behind getters and setters.
 * Because it is Serializable, it can be passed whole in a Bundle.
 */
package com.obvolio.radar.tv.service.bean;

/**
 * Reply to the reset-password email request.
 */
public class SendPwdEmailInfo implements java.io.Serializable {

    private boolean state;
    private int code;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
