package com.obvolio.radar.tv.bean;

/**
 * "data" is the uploaded file's URL.
 */
public class UploadFileResponse extends ObvoLioResponse {

    private String data;

    public String getData() {
        return data;
    }
}
