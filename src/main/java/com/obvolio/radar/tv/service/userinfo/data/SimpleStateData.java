/*
 * Holds a bare status answer: a numeric code, a success flag and a separate valid flag, each with
 * a getter and a setter.
 */
package com.obvolio.radar.tv.service.userinfo.data;

public class SimpleStateData {

    private int code;
    private boolean state;
    /**
     * Kept apart from state, so the two flags can differ.
     */
    private boolean valid;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }


    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
