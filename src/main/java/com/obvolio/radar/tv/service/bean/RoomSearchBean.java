/*
 * Serializable holder for one search hit. Setters copy each reply field, and the getters together
 * with isReal and isLive let list screens decide how to show and open the entry. Ids (id, uid,
 * imRoomid) are Strings, while levels, counts and flags are ints.
 */
package com.obvolio.radar.tv.service.bean;

/**
 * A user or room found by the search: who, their live room and levels.
 */
public class RoomSearchBean implements java.io.Serializable {

    private String id;
    private String imRoomid;
    private String uid;
    private String uname;
    private String nickName;
    private int sex;
    private String picture;
    /**
     * Live flag. isLive treats exactly 1 as live, so any other value, including the default 0 when
     * it was never set, reads as not live.
     */
    private int liveStatue;
    /**
     * Both stream addresses are kept as given, but only pullUrl has a getter in this class.
     */
    private String pushUrl;
    private String pullUrl;
    private int status;
    private int fans;
    private String userImg;
    private String signature;
    private int onlineNum;
    private int level;
    private int streamerLevel;
    private String liveDate;
    private int follow;
    /**
     * Raw integer flag. isReal reads exactly 1 as true, and 0 or any other value as false.
     */
    private int is_real;
    /**
     * Kept as the raw int that was set. No mapping of its values lives here.
     */
    private int sdk;
    /**
     * Held as an int, so only numeric channel values can be stored in it.
     */
    private int channelName;
    private String broadcast;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImRoomid() {
        return imRoomid;
    }

    public void setImRoomid(String imRoomid) {
        this.imRoomid = imRoomid;
    }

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getLiveStatue() {
        return liveStatue;
    }

    public void setLiveStatue(int liveStatue) {
        this.liveStatue = liveStatue;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStreamerLevel(int streamerLevel) {
        this.streamerLevel = streamerLevel;
    }

    public void setLiveDate(String liveDate) {
        this.liveDate = liveDate;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public int getChannelName() {
        return channelName;
    }

    public void setChannelName(int channelName) {
        this.channelName = channelName;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    /**
     * True only when is_real equals 1. For example, is_real 2 gives false.
     */
    public boolean isReal() {
        return is_real == 1;
    }
    
    /**
     * Reads liveStatue under that spelling. A value of 1 gives true; 0 or any other value gives
     * false.
     */
    public boolean isLive() {
        return liveStatue == 1;
    }
}
