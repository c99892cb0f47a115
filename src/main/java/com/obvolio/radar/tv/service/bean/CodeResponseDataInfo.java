package com.obvolio.radar.tv.service.bean;

import com.obvolio.radar.tv.service.login.data.LoginData;

import java.io.Serializable;

/**
 * An answer read by CodeResponseDataParser: "code", "state", "message", "data" as its raw JSON
 * text, and the login fields when "data" carries them. Broadcasts carry it as an extra.
 */
public class CodeResponseDataInfo implements Serializable {

    private int code;
    private boolean state;
    private String message;
    private String data;
    private LoginData registerInfo;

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

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public LoginData getRegisterInfo() {
        return registerInfo;
    }

    public void setRegisterInfo(LoginData registerInfo) {
        this.registerInfo = registerInfo;
    }
}
