package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a like: "real" tells whether the like counted.
 */
public class AddLikeResponse {

    @SerializedName("real")
    private int real;


    public int getReal() {
        return real;
    }

}
