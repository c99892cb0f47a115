package com.obvolio.radar.tv.service.guest.data;

/**
 * The reply to the SDK switch request: state, code, message, the switchSdk text and the whole
 * data object as JSON text.
 */
public class GetSwitchResponseData {

    private boolean state;
    private int code;
    private String message;
    private String sSwitch;
    private String data;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getsSwitch() {
        return sSwitch;
    }

    public void setsSwitch(String sSwitch) {
        this.sSwitch = sSwitch;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
