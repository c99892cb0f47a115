package com.obvolio.radar.tv.bean;

/**
 * The share picture made for a user: who it shows (uid, name, avatar URL) and where the made image is kept.
 */
public class ShareImage {

    private String uid;
    private String name;
    private String avatar;
    private String imagePath;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
