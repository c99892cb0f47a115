package com.obvolio.radar.tv.gift.data;

import java.io.Serializable;

/**
 * Why a gift was not sent (the send-gift reply's error): its code and the message to show.
 */
public class GiftError implements Serializable {

    private int code;
    private String msg;
    private String id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
