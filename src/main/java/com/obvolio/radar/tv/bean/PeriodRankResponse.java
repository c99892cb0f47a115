/*
 * Describes a ranking payload in a shape Gson can fill. The outer class holds the list, and the
 * nested PeriodRankBean holds one ranked entry with identity, location, stream, level and
 * audience-count fields. Each field is bound to its JSON key by @SerializedName, so the Java names
 * can differ from the keys on the wire. No method computes anything: each accessor reads or writes
 * one field, and each value stays whatever Gson or a caller last stored.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps a ranking list under the "data" key, together with the fields inherited from
 * ObvoLioResponse.
 */
public class PeriodRankResponse extends ObvoLioResponse {

    /**
     * Gson fills this from the JSON array under "data". If the key is missing or null, the field
     * stays null, so callers must check it before they iterate.
     */
    @SerializedName("data")
    private List<PeriodRankBean> data;

    /**
     * Returns the stored list itself, not a copy, so any change made through it changes this
     * response as well.
     */
    public List<PeriodRankBean> getData() {
        return data;
    }

    /**
     * Replaces the whole list reference. Null is accepted, and getData then returns null.
     */
    public void setData(List<PeriodRankBean> data) {
        this.data = data;
    }

    /**
     * Declared static, so Gson can create it without an enclosing PeriodRankResponse. There is one
     * instance per element of the data array, and no field is range-checked.
     */
    public static class PeriodRankBean {
        /**
         * id, uid and uname are Strings. Gson reads a numeric JSON value into them as its text, so
         * an id of 42 arrives as "42".
         */
        @SerializedName("id")
        private String id;

        @SerializedName("uid")
        private String uid;

        @SerializedName("uname")
        private String uname;
        @SerializedName("broadcast")
        private String broadcast;
        @SerializedName("status")
        private String status;

        /**
         * channelName is an int despite its name. Gson accepts a JSON number or a numeric string
         * here, but non-numeric text throws while parsing, and that fails the whole response.
         */
        @SerializedName("channelName")
        private int channelName;
        /**
         * These int flags and counters become 0 when their keys are missing, so a stored 0 can't
         * be told apart from an absent value.
         */
        @SerializedName("invisible")
        private int invisible;
        @SerializedName("sdk")
        private int sdk;
        @SerializedName("level")
        private int level;
        @SerializedName("fans")
        private int fans;
        /**
         * The Java name isFollow maps to the key is_follow. Renaming the field is harmless, but
         * editing the annotation changes which key is read.
         */
        @SerializedName("is_follow")
        private int isFollow;

        /**
         * like and spotlike come from two separate keys and are never combined.
         */
        @SerializedName("like")
        private int like;
        @SerializedName("sex")
        private String sex;

        @SerializedName("spotlike")
        private int spotlike;

        /**
         * anchorLevel, level and streamerLevel are read from three distinct keys and kept
         * independent. Nothing here derives one from another.
         */
        @SerializedName("anchor_level")
        private int anchorLevel;
        /**
         * The location strings stay null when their keys are absent. Gson does not substitute an
         * empty string.
         */
        @SerializedName("country")
        private String country;
        @SerializedName("city")
        private String city;

        @SerializedName("state")
        private String state;

        /**
         * live_status is kept as a raw int. pull_url and push_url are stored as plain text without
         * any parsing.
         */
        @SerializedName("live_status")
        private int liveStatus;
        @SerializedName("pull_url")
        private String pullUrl;
        @SerializedName("push_url")
        private String pushUrl;

        /**
         * imRoomid here and xIMRoomid further down are separate keys, and each is stored on its
         * own.
         */
        @SerializedName("imRoomid")
        private String imRoomid;
        @SerializedName("userimg")
        private String userimg;
        @SerializedName("signature")
        private String signature;
        /**
         * band_time is kept as a String and is never converted to a date or a number.
         */
        @SerializedName("band_time")
        private String bandTime;
        /**
         * Unlike ViewerBean, this bean has no boolean helper for is_real, so callers compare the
         * int themselves.
         */
        @SerializedName("is_real")
        private int isReal;
        @SerializedName("name")
        private String name;
        /**
         * online_num, online_num_real and real_online_num are three distinct keys. Each is filled
         * independently, and no accessor reconciles them.
         */
        @SerializedName("online_num")
        private int onlineNum;
        @SerializedName("online_num_real")
        private int onlineNumReal;
        @SerializedName("session_id")
        private String sessionId;
        /**
         * The list keeps the order in which Gson reads the array. No code here sorts the entries
         * by score.
         */
        @SerializedName("score")
        private int score;
        /**
         * Declared as Object, so Gson chooses the runtime type from the JSON token: a map for an
         * object, Double for a number, String, List or Boolean. Callers must check the type before
         * casting.
         */
        @SerializedName("consume_level")
        private Object consumeLevel;

        @SerializedName("xIMRoomid")
        private String xIMRoomid;
        @SerializedName("streamer_level")
        private int streamerLevel;
        @SerializedName("real_online_num")
        private int realOnlineNum;
        /**
         * nickname, name and uname are three separate keys, and no accessor falls back from one to
         * another.
         */
        @SerializedName("nickname")
        private String nickname;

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

        /**
         * The accessor name carries the field's leading x as an uppercase X.
         */
        public String getXIMRoomid() {
            return xIMRoomid;
        }

        public void setXIMRoomid(String xIMRoomid) {
            this.xIMRoomid = xIMRoomid;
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

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBroadcast() {
            return broadcast;
        }

        public void setBroadcast(String broadcast) {
            this.broadcast = broadcast;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public String getPushUrl() {
            return pushUrl;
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBandTime() {
            return bandTime;
        }

        public void setBandTime(String bandTime) {
            this.bandTime = bandTime;
        }

        public String getUserimg() {
            return userimg;
        }

        public void setUserimg(String userimg) {
            this.userimg = userimg;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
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

        public int getOnlineNum() {
            return onlineNum;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }

        public int getOnlineNumReal() {
            return onlineNumReal;
        }

        public void setOnlineNumReal(int onlineNumReal) {
            this.onlineNumReal = onlineNumReal;
        }

        public int getRealOnlineNum() {
            return realOnlineNum;
        }

        public void setRealOnlineNum(int realOnlineNum) {
            this.realOnlineNum = realOnlineNum;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getStreamerLevel() {
            return streamerLevel;
        }

        public void setStreamerLevel(int streamerLevel) {
            this.streamerLevel = streamerLevel;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getSpotlike() {
            return spotlike;
        }

        public void setSpotlike(int spotlike) {
            this.spotlike = spotlike;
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

        public int getInvisible() {
            return invisible;
        }

        public void setInvisible(int invisible) {
            this.invisible = invisible;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getAnchorLevel() {
            return anchorLevel;
        }

        public void setAnchorLevel(int anchorLevel) {
            this.anchorLevel = anchorLevel;
        }

        /**
         * Returns whichever type Gson produced for consume_level, or null when the key was absent.
         */
        public Object getConsumeLevel() {
            return consumeLevel;
        }

        public void setConsumeLevel(Object consumeLevel) {
            this.consumeLevel = consumeLevel;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Returns the raw int. For example, 1 and 0 come back unchanged, with no conversion to a
         * boolean.
         */
        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }
    }
}
