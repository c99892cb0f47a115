/*
 * Holds one live-stream entry of the discover list: identity, display and playback fields that
 * only outside code fills, read through getters. discover_type comes preset so the list can tell
 * stream entries apart from profiles, banners and groups.
 */
package com.obvolio.radar.tv.service.parse.discover.bean;

/**
 * A live stream among the discover small squares (discover_type 1).
 */
public class DiscoverStream implements DiscoverType {
    private String id;
    private String uid;
    private String uname;
    private String name;
    private String userimg;
    private String imRoomid;
    /**
     * channelName is an int here, not text, so it must be converted before being joined with the
     * string ids such as imRoomid.
     */
    private int channelName;
    private int sdk;
    private String pull_url;
    private int is_real;
    private String broadcast;
    private int streamer_level;
    private double latitude;
    private double longitude;
    /**
     * Starts at 1 so the entry reports its kind even when the data has no discover_type; if the
     * filler writes this field, the data's value replaces it.
     */
    private int discover_type = 1;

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

    public int getIs_real() {
        return is_real;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public int getStreamer_level() {
        return streamer_level;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int getDiscoverType() {
        return discover_type;
    }

}
