/*
 * Holds one user's profile together with the live-room data a ranking entry carries, as plain
 * fields with no logic or validation. Each setter stores its argument as given and each getter
 * returns the stored field, so a read sees exactly the last write; ints and longs start at 0 and
 * references at null. The rank, star, follow-state and fan-count fields at the top sit apart from
 * the profile block but work the same way.
 */
package com.obvolio.radar.tv.service.userinfo.bean;

public class UserProfileInfo {
    /**
     * Rank and star levels are ints with no range; this class does not compare them or derive one
     * from the other.
     */
    private int rankLevel;
    private int starLevel;
    /**
     * followState is an int code; no mapping to followed or not is done here, so callers compare
     * the raw number.
     */
    private int followState;
    private int fanCount;

    public int getRankLevel() {
        return rankLevel;
    }

    public void setRankLevel(int rankLevel) {
        this.rankLevel = rankLevel;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    /**
     * Basic profile data; gender and vip are ints passed through unchanged, and city and province
     * are independent strings with no check that they match.
     */
    private int age;
    private String nickname;
    private int gender;
    private String avatar;
    private String city;
    private String province;
    /**
     * coins is an int, so a balance above Integer.MAX_VALUE cannot be stored here.
     */
    private int coins;
    private int vip;



    private String uid;
    private String name;
    private String intro;
    private int status;
    /**
     * Times are longs and birthday is a String; no date parsing or time-zone handling happens in
     * this class.
     */
    private long createTime;
    private long lastLoginTime;
    private String email;
    private String phone;
    private long updateTime;
    private String signature;
    private String birthday;
    private String token;
    private int role;
    private String tag;
    private String remark;
    private int score;
    private int point;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    // the live-room fields a ranking entry carries (PeriodRankParser)
    private String id;
    private String picture;
    private long lastLiveTime;
    private long nextLiveTime;
    private String title;
    private String broadcast;
    private long regTime;
    private String country;
    private String state;
    private int liveStatus;
    private String pushUrl;
    private String pullUrl;
    private int onlineNum;
    private int isReal;
    private int sdk;
    private String imRoomid;
    private int channel;

    /**
     * id is a separate field from uid; setting one never changes the other, so callers must read
     * the one the source filled.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public void setNextLiveTime(long nextLiveTime) {
        this.nextLiveTime = nextLiveTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * liveStatus is a raw int; this class defines no meaning for its values.
     */
    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    /**
     * Returns the address exactly as set by setPullUrl, with no trimming or validation.
     */
    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    /**
     * onlineNum is an int kept as received; no clamp to zero is applied.
     */
    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    /**
     * isReal is returned as an int, not a boolean, so callers test the number themselves.
     */
    public int getIsReal() {
        return isReal;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    /**
     * sdk is an int passed through unchanged; which values are valid is not decided here.
     */
    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public String getImRoomid() {
        return imRoomid;
    }

    /**
     * Returns the int stored by setChannel.
     */
    public int getChannelName() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
