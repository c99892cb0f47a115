package com.obvolio.radar.tv.bean.nearby.bean;

import com.obvolio.radar.tv.service.bean.UserInfoWyd;

/**
 * A nearby user (discover_type 3) or a nearby live stream (discover_type 1) of the "profile" list. birthday is in seconds, time is the last active time; wyd holds the greeting state.
 */
public class NearbyProfile implements Type {
    private int discover_type;
    private String id;
    private String uid;
    private String uname;
    private String name;
    private String userimg;
    private int is_real;
    private int sex;
    private int privacy;
    private long birthday;
    private String signature;
    private String broadcast;
    private String imRoomid;
    private int channelName;
    private int sdk;
    private String pull_url;
    private double latitude;
    private double longitude;
    private String testDistance;
    private long time;
    private UserInfoWyd wyd;

    public int getDiscover_type() {
        return discover_type;
    }

    public void setDiscover_type(int discover_type) {
        this.discover_type = discover_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getImRoomid() {
        return imRoomid;
    }

    public void setImRoomid(String imRoomid) {
        this.imRoomid = imRoomid;
    }

    public int getChannelName() {
        return channelName;
    }

    public void setChannelName(int channelName) {
        this.channelName = channelName;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public String getPull_url() {
        return pull_url;
    }

    public void setPull_url(String pull_url) {
        this.pull_url = pull_url;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTestDistance() {
        return testDistance;
    }

    public void setTestDistance(String testDistance) {
        this.testDistance = testDistance;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UserInfoWyd getWyd() {
        return wyd;
    }

    public void setWyd(UserInfoWyd wyd) {
        this.wyd = wyd;
    }

}
