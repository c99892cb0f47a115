package com.obvolio.radar.tv.flow.bean.base;

/**
 * An answer of the moments API read by Gson: "code", "state", "message" and the typed "data".
 */
public class BaseGsonResponse<T> {

    private int code;
    private boolean state;
    private String message;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Code 200, whatever the state says. */
    public boolean isCodeSuccess() {
        return code == 200;
    }

    /** Code 200 with state true. */
    public boolean isSuccess() {
        return code == 200 && state;
    }
}
