package com.obvolio.radar.tv.bean;

/**
 * "data" is the stored share image's URL.
 */
public class ShareImageExistResponse extends ObvoLioResponse {

    private String data;

    public String getData() {
        return data;
    }
}
