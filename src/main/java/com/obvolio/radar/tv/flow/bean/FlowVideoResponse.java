package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the video upload host.
 */
public class FlowVideoResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("url")
    private String url;

    @SerializedName("cover")
    private String cover;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

}
