/*
 * Holds a hashtag's group as Gson reads it, with each JSON key bound by @SerializedName; only the
 * group name can be changed after reading.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The group (chat team) that belongs to a hashtag.
 */
public class HashGroup {

    @SerializedName("tid")
    private String tid;

    @SerializedName("groupname")
    private String groupName;

    @SerializedName("image")
    private String image;

    /**
     * Left false when the reply has no "isjoin", since Gson keeps a primitive field at its
     * default.
     */
    @SerializedName("isjoin")
    private boolean isjoin;


    public String getTid() {
        return tid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getImage() {
        return image;
    }

    public boolean getIsjoin() {
        return isjoin;
    }

}
