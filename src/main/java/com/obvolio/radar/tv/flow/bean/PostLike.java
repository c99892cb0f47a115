/*
 * Holds one like as Gson reads it and as Java serialization carries it inside a post. Its time
 * stays the server's text until getDateString turns it into a relative phrase for display.
 */
package com.obvolio.radar.tv.flow.bean;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A like on a moment: who liked it and when.
 */
public class PostLike implements Serializable {

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("image")
    private String image;

    @SerializedName("time")
    private String time;

    /**
     * Pinned so that likes serialized inside a post stay readable.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("isreal")
    private int isReal;

    /** Made by a verified (real) user. */
    public boolean isCertificated() {
        // Only 1 counts; a missing "isreal" leaves 0, which gives false.
        return isReal == 1;
    }

    /** The like's time (milliseconds in "time") as a short date for the list. */
    public String getDateString(Context context) {
        long millis;
        try {
            // A null or non-numeric time throws NumberFormatException, which gives an empty string
            // instead of a date.
            millis = Long.parseLong(time);
        } catch (NumberFormatException e) {
            return "";
        }
        // Measured against now, with the minute as the smallest unit. A like 90 seconds old gives
        // a one-minute phrase, and one older than a week gives a date.
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
