/*
 * Models the reply that AnchorInfoPresenter casts its result to: Gson fills it from JSON, the
 * nested GetAnchorData holds the anchor's profile, counters, live state and stream addresses, and
 * only that nested object reaches AnchorView. Values are stored as received with no checks; a
 * missing key leaves String and Object fields null and numeric fields 0.
 */
package com.obvolio.radar.tv.present.live.anchor;

import com.google.gson.annotations.SerializedName;
import com.obvolio.radar.tv.bean.ObvoLioResponse;

import java.io.Serializable;

/**
 * Anchor info reply. The JSON "data" object maps to GetAnchorData, and the other fields come from
 * ObvoLioResponse.
 */
public class GetAnchorResponse extends ObvoLioResponse {

    @SerializedName("data")
    private GetAnchorData getAnchorData;

    /**
     * Returns null when the reply lacks a "data" key; AnchorInfoPresenter passes the result to the
     * view without a null check, so the view must handle null.
     */
    public GetAnchorData getGetAnchorData() {
        return getAnchorData;
    }

    public void setGetAnchorData(GetAnchorData getAnchorData) {
        this.getAnchorData = getAnchorData;
    }

    public static class GetAnchorData implements Serializable {
        private String country;
        /**
         * title, cycle and cycleTime are typed Object, so Gson keeps whatever JSON shape arrives:
         * a String, a Double for any number, a Boolean, a map for an object or a list for an
         * array. Callers must check the runtime type before casting, e.g. 5 arrives as 5.0.
         */
        private Object title;
        private Object cycle;
        private String userimg;
        private String sex;
        private String state;
        /**
         * Primitive int and long fields keep 0 when the key is missing or JSON null, so 0 cannot
         * be told apart from absent. A quoted number such as "12" still parses into an int, but
         * other text makes Gson throw.
         */
        private int spotlike;
        private int level;
        private String city;
        private String url;
        private int sdk;
        @SerializedName("cycle_time")
        private Object cycleTime;
        private String id;
        /**
         * uid is a String here; compare it with equals, since == on two parsed Strings compares
         * references.
         */
        private String uid;
        private String tags;
        private String picture;
        private String signature;
        private String uname;
        private int like;

        //直播时间
        @SerializedName("live_date")
        private String liveDate;

        //开播时间
        private String broadcast;

        @SerializedName("band_time")
        private String bandTime;

        @SerializedName("online_num")
        private int onlineNum;

        @SerializedName("real_online_num")
        private int realOnlineNum;

        @SerializedName("online_num_real")
        private int onlineNumReal;


        @SerializedName("live_status")
        private int liveStatus;

        /**
         * imRoomid, imRoomAdmin and xIMRoomid carry no annotation, so the JSON keys must match
         * these spellings exactly; a key such as "imRoomId" would leave imRoomid null.
         */
        private String imRoomid;

        private String imRoomAdmin;

        private String xIMRoomid;


        private String name;
        /**
         * is_real fills an int, not a boolean; a JSON true or false here makes Gson throw instead
         * of parsing.
         */
        @SerializedName("is_real")
        private int isReal;

        private int status;

        /**
         * The blank line below does not detach the annotation: it still applies to streamerLevel,
         * which fills from streamer_level.
         */
        @SerializedName("streamer_level")

        private int streamerLevel;

        @SerializedName("reg_time")
        private String regTime;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public Object getCycle() {
            return cycle;
        }

        public void setCycle(Object cycle) {
            this.cycle = cycle;
        }

        public String getUserimg() {
            return userimg;
        }

        public void setUserimg(String userimg) {
            this.userimg = userimg;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getSpotlike() {
            return spotlike;
        }

        public void setSpotlike(int spotlike) {
            this.spotlike = spotlike;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSdk() {
            return sdk;
        }

        public void setSdk(int sdk) {
            this.sdk = sdk;
        }

        public Object getCycleTime() {
            return cycleTime;
        }

        public void setCycleTime(Object cycleTime) {
            this.cycleTime = cycleTime;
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

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public Object getTitle() {
            return title;
        }

        public void setTitle(Object title) {
            this.title = title;
        }

        public String getLiveDate() {
            return liveDate;
        }

        public void setLiveDate(String liveDate) {
            this.liveDate = liveDate;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }

        public String getBroadcast() {
            return broadcast;
        }

        public void setBroadcast(String broadcast) {
            this.broadcast = broadcast;
        }

        public int getOnlineNumReal() {
            return onlineNumReal;
        }

        public void setOnlineNumReal(int onlineNumReal) {
            this.onlineNumReal = onlineNumReal;
        }

        public String getImRoomid() {
            return imRoomid;
        }

        public void setImRoomid(String imRoomid) {
            this.imRoomid = imRoomid;
        }

        public int getIsReal() {
            return isReal;
        }

        public void setIsReal(int isReal) {
            this.isReal = isReal;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getImRoomAdmin() {
            return imRoomAdmin;
        }

        public void setImRoomAdmin(String imRoomAdmin) {
            this.imRoomAdmin = imRoomAdmin;
        }

        public String getRegTime() {
            return regTime;
        }

        public void setRegTime(String regTime) {
            this.regTime = regTime;
        }

        public int getStreamerLevel() {
            return streamerLevel;
        }

        public void setStreamerLevel(int streamerLevel) {
            this.streamerLevel = streamerLevel;
        }

        /**
         * This pair and getxIMRoomid/setxIMRoomid read and write the same xIMRoomid field, so a
         * value set through either pair shows through both; Gson works on the field and ignores
         * all four methods.
         */
        public String getXIMRoomid() {
            return xIMRoomid;
        }

        public void setXIMRoomid(String xIMRoomid) {
            this.xIMRoomid = xIMRoomid;
        }

        public String getxIMRoomid() {
            return xIMRoomid;
        }

        public void setxIMRoomid(String xIMRoomid) {
            this.xIMRoomid = xIMRoomid;
        }

        /**
         * Declared among the methods; field order matters neither to Java nor to Gson, and the
         * JSON key is invisible.
         */
        private int invisible;

        public String getBandTime() {
            return bandTime;
        }

        public void setBandTime(String bandTime) {
            this.bandTime = bandTime;
        }

        /**
         * Returns last_live_time exactly as parsed, with no unit conversion; 0 means the key was
         * absent or null.
         */
        public long getLastLiveTime() {
            return lastLiveTime;
        }

        public void setLastLiveTime(long lastLiveTime) {
            this.lastLiveTime = lastLiveTime;
        }

        /**
         * pull_url and push_url are stored as given with no format check; an absent key yields
         * null, so callers must check before using them.
         */
        @SerializedName("pull_url")
        private String pullUrl;


        /**
         * A long, so values above 2,147,483,647 fit; a JSON number with a fractional part, such as
         * 1.5, makes Gson throw.
         */
        @SerializedName("last_live_time")
        private long lastLiveTime;

        public long getNextLiveTime() {
            return nextLiveTime;
        }

        public void setNextLiveTime(long nextLiveTime) {
            this.nextLiveTime = nextLiveTime;
        }

        @SerializedName("next_live_time")
        private long nextLiveTime;

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        @SerializedName("push_url")
        private String pushUrl;

        public String getPullUrl() {
            return pullUrl;
        }

        public void setPullUrl(String pullUrl) {
            this.pullUrl = pullUrl;
        }

        public String getPushUrl() {
            return pushUrl;
        }

        public void setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
        }

        private int fans;
        @SerializedName("session_id")
        private String sessionId;

        private int tag;

        private int channelName;


        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public int getChannelName() {
            return channelName;
        }

        public void setChannelName(int channelName) {
            this.channelName = channelName;
        }

        public int getRealOnlineNum() {
            return realOnlineNum;
        }

        public void setRealOnlineNum(int realOnlineNum) {
            this.realOnlineNum = realOnlineNum;
        }

        public int getInvisible() {
            return invisible;
        }

        public void setInvisible(int invisible) {
            this.invisible = invisible;
        }
    }
}
