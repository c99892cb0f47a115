package com.obvolio.radar.tv.im.data;

/**
 * The sender tag a live-room message carries in its remote extension: uid, name, levels, title
 * icon and whether the sender is a real user.
 */
public class UserTagInfo {

    private String uid;
    private String uname;
    private int ulevel;
    private int streamerLevel;
    private String uIcon;
    private short isReal;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getUlevel() {
        return ulevel;
    }

    public void setUlevel(int ulevel) {
        this.ulevel = ulevel;
    }

    public int getStreamerLevel() {
        return streamerLevel;
    }

    public void setStreamerLevel(int streamerLevel) {
        this.streamerLevel = streamerLevel;
    }

    public String getuIcon() {
        return uIcon;
    }

    public void setuIcon(String uIcon) {
        this.uIcon = uIcon;
    }

    public short getIsReal() {
        return isReal;
    }

    public void setIsReal(short isReal) {
        this.isReal = isReal;
    }
}
