/*
 * Gson fills each field from the JSON key named in its annotation; @Expose matters only when the
 * Gson instance excludes fields that lack it. A key missing from the reply leaves the field at its
 * default, null or 0. Every field has a getter, and only the two point totals also have setters,
 * so they are the only values that can be changed on a held object.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One member a partner invited, as the partner API lists them. Serializable because it travels
 * to MemberFragment as the "member_item" argument. Times are in seconds.
 */
@SuppressWarnings("unused")
public class MemberBean implements Serializable {

    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The JSON key is userimg, with no underscore, unlike the other multi-word keys.
     */
    @Expose
    @SerializedName("userimg")
    private String userImg;

    @Expose
    @SerializedName("streamer_level")
    private int streamerLevel;

    @Expose
    @SerializedName("consume_level")
    private int consumeLevel;

    @Expose
    @SerializedName("total_points")
    private long totalPoints;

    @Expose
    @SerializedName("available_points")
    private long availablePoints;

    /** 1 to 3: how active the member is. */
    @Expose
    @SerializedName("activity")
    private int activity;

    /**
     * Seconds, not milliseconds: multiply by 1000 before passing to java.util.Date, so 1500000000
     * becomes 1500000000000.
     */
    @Expose
    @SerializedName("reg_time")
    private long regTime;

    @Expose
    @SerializedName("last_login_time")
    private long lastLoginTime;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getUserImg() {
        return userImg;
    }

    public int getStreamerLevel() {
        return streamerLevel;
    }

    public int getConsumeLevel() {
        return consumeLevel;
    }

    public long getTotalPoints() {
        return totalPoints;
    }

    /**
     * Changes only this object; nothing here sends the new value to the server.
     */
    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public long getAvailablePoints() {
        return availablePoints;
    }

    public void setAvailablePoints(long availablePoints) {
        this.availablePoints = availablePoints;
    }

    public int getActivity() {
        return activity;
    }

    public long getRegTime() {
        return regTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }
}
