/*
 * Holds the result of a follow-state change: a status code, a success flag, a message and a raw
 * data string, each filled through a setter.
 */
package com.obvolio.radar.tv.service.userinfo.data;

public class ChangeFollowStateData {

    private int code;
    private boolean state;
    private String message;
    private String data;

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * This is the only getter, so code, message and data can be read back only through toString.
     */
    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ChangeFollowStateData{" +
                "code=" + code +
                ", state=" + state +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
