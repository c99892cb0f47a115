package com.obvolio.radar.tv.bean;

/**
 * The fields every answer of the app's server carries: "code" (200 for success), "state" and
 * "message". Each response class adds its own "data".
 */
public class ObvoLioResponse {

    private int code;
    private boolean state;
    private String message;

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

    public String getMessage() {
        return message;
    }

    /** Code 200 with state true. */
    public boolean isSuccessful() {
        return code == 200 && state;
    }
}
