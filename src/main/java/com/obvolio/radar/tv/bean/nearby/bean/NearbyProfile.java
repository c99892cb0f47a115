/*
 * Gson fills one profile entry of a nearby list, and the entry is readable through Type.
 * discover_type picks what the entry is. The fields cover the user (ids, names, image, sex,
 * privacy, birthday, signature), the stream (broadcast, imRoomid, channelName, sdk, pull_url), the
 * position and a nested UserInfoWyd. No setters exist.
 */
package com.obvolio.radar.tv.bean.nearby.bean;

import com.obvolio.radar.tv.service.bean.UserInfoWyd;

/**
 * A nearby user (discover_type 3) or a nearby live stream (discover_type 1) of the "profile" list. birthday is in seconds, time is the last active time; wyd holds the greeting state.
 */
public class NearbyProfile implements Type {
    /**
     * Branch on discover_type before reading the fields that belong to only one kind of entry.
     */
    private int discover_type;
    private String id;
    private String uid;
    private String uname;
    private String name;
    private String userimg;
    private int is_real;
    private int sex;
    private int privacy;
    /**
     * The birthday is in seconds, so multiply by 1000 for millisecond APIs. For example, 1500
     * becomes 1500000.
     */
    private long birthday;
    private String signature;
    private String broadcast;
    private String imRoomid;
    /**
     * channelName is an int, not text, and defaults to 0 when the key is missing.
     */
    private int channelName;
    private int sdk;
    private String pull_url;
    private double latitude;
    private double longitude;
    /**
     * testDistance is a string from the reply, separate from the numeric latitude and longitude.
     */
    private String testDistance;
    /**
     * time is a long and defaults to 0 when the key is missing.
     */
    private long time;
    /**
     * Gson maps this nested object into UserInfoWyd, and it is null when the reply has no "wyd"
     * key.
     */
    private UserInfoWyd wyd;

    public int getDiscover_type() {
        return discover_type;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getName() {
        return name;
    }

    public String getUserimg() {
        return userimg;
    }

    public int getIs_real() {
        return is_real;
    }

    public int getSex() {
        return sex;
    }

    public int getPrivacy() {
        return privacy;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getSignature() {
        return signature;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public String getImRoomid() {
        return imRoomid;
    }

    public int getChannelName() {
        return channelName;
    }

    public int getSdk() {
        return sdk;
    }

    public String getPull_url() {
        return pull_url;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTestDistance() {
        return testDistance;
    }

    public long getTime() {
        return time;
    }

    public UserInfoWyd getWyd() {
        return wyd;
    }

}
