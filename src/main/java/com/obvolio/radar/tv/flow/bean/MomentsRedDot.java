package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the moments tab has something new: new moments and unread notices.
 */
public class MomentsRedDot {

    @SerializedName("moments")
    private int moments;

    @SerializedName("tips")
    private int tips;


    public int getMoments() {
        return moments;
    }

    public int getTips() {
        return tips;
    }

}
