package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the partner's track record: a task done, its points, and when (seconds). type 1 to 4
 * is whose task it was: newbie, streamer, contributor, partner.
 */
@SuppressWarnings("unused")
public class ItemBean implements Serializable {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("points")
    private long points;

    @Expose
    @SerializedName("time")
    private long time;

    @Expose
    @SerializedName("type")
    private int type;

    public String getTitle() {
        return title;
    }

    public long getPoints() {
        return points;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
