/*
 * Carries one featured broadcaster entry: room, user, stream address, location, rank and status
 * values, each with a plain getter and setter. Identity goes by uid alone: equals accepts another
 * entry or a UserInfo with the same uid, and hashCode is built from that same uid, so a set or map
 * treats two entries for one user as one. The display form of the broadcast text is held in a
 * transient field, so it is left out when the object is serialized.
 */
package com.obvolio.radar.tv.service.bean;

import android.text.Spanned;
import android.text.TextUtils;

import java.io.Serializable;

public class FeaturedItemInfo implements Serializable {
    /**
     * id is the only public field, so other code can read or write it directly as well as through
     * getId and setId.
     */
    public String id;
    private String imRoomid;
    private String uid;
    private String uname;
    /**
     * Numeric fields such as sex, fans, tag and the levels default to 0 when never set.
     */
    private int sex;
    private String push_url;
    private String pull_url;
    private int fans;
    private String userimg;
    private String picture;
    private int tag;
    private String country;
    private String state;
    private String city;
    private int is_real;
    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }


    private int online_num;
    private String status;
    private String live_date;
    /**
     * Being transient, this Spanned is not written by Java serialization and comes back null in a
     * deserialized copy, even when broadcast still holds text.
     */
    private transient Spanned broadcastSpanned;

    public int getStreamer_level() {
        return streamer_level;
    }

    public void setStreamer_level(int streamer_level) {
        this.streamer_level = streamer_level;
    }

    private int streamer_level;
    private int level;
    private String signature;
    private String imRoomAdmin;

    /**
     * Raw broadcast text; nothing in this class turns it into broadcastSpanned, so setting one
     * leaves the other unchanged.
     */
    private String broadcast;
    private int live_status;
    private int giftRank;
    private int sdk;
    private int channelName;

    public String getId() {
        return id;
    }

    public String getImRoomid() {
        return imRoomid;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public int getSex() {
        return sex;
    }

    public String getPicture() {
        return picture;
    }

    public int getTag() {
        return tag;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getPush_url() {
        return push_url;
    }

    public String getPull_url() {
        return pull_url;
    }

    public int getFans() {
        return fans;
    }

    public String getUserimg() {
        return userimg;
    }

    public int getOnline_num() {
        return online_num;
    }

    public int getLevel() {
        return level;
    }

    public String getSignature() {
        return signature;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setImRoomid(String imRoomid) {
        this.imRoomid = imRoomid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPush_url(String push_url) {
        this.push_url = push_url;
    }

    public void setPull_url(String pull_url) {
        this.pull_url = pull_url;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public void setOnline_num(int online_num) {
        this.online_num = online_num;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setImRoomAdmin(String imRoomAdmin) {
        this.imRoomAdmin = imRoomAdmin;
    }

    public String getImRoomAdmin() {
        return imRoomAdmin;
    }


    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLive_date() {
        return live_date;
    }

    public void setLive_date(String live_date) {
        this.live_date = live_date;
    }

    public Spanned getBroadcastSpanned() {
        return broadcastSpanned;
    }

    public void setBroadcastSpanned(Spanned broadcastSpanned) {
        this.broadcastSpanned = broadcastSpanned;
    }

    public int getGiftRank() {
        return giftRank;
    }

    public void setGiftRank(int giftRank) {
        this.giftRank = giftRank;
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

    /**
     * Equal when it is the same object, or when obj is a FeaturedItemInfo or a UserInfo whose uid
     * matches this uid.
     * TextUtils.equals treats two null uids as equal.
     */
    @Override
    public boolean equals(Object obj) {
        // && binds tighter than ||, so this reads as: same object, or a FeaturedItemInfo with the
        // same uid, or a UserInfo with the same uid. A null obj fails both instanceof checks and
        // gives false.
        return this == obj
                || obj instanceof FeaturedItemInfo
                && TextUtils.equals(((FeaturedItemInfo) obj).getUid(), getUid())
                || obj instanceof UserInfo
                && TextUtils.equals(((UserInfo) obj).getUid(), getUid());

    }

    @Override
    public int hashCode() {
        // Kept in step with equals: entries that compare equal by uid get the same hash, and a
        // null uid hashes to 0, so two entries with null uids, which equals treats as equal, also
        // share a hash.
        return uid == null ? 0 : uid.hashCode();
    }
}
