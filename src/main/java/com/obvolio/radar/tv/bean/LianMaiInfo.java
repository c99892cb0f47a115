package com.obvolio.radar.tv.bean;

/**
 * A co-host (link-mic) user as the live screens name its tile: uid, name and level.
 */
public class LianMaiInfo {

    private String uid;
    private String userName;
    private int level;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
