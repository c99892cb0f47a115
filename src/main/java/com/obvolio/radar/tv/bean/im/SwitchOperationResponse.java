package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * A user switch's value as the server keeps it: "1" on, "0" off.
 */
public class SwitchOperationResponse extends ObvoLioResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
