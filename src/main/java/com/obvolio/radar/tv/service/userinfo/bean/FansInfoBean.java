/*
 * Holds one entry of a user list as plain fields filled through setters: identity and profile
 * text, level and experience numbers, social counts, and an optional FeaturedItemInfo. Several
 * numeric fields (exp, levelExp, nextExp, nextCoin, likeCount, videoCount, rank, medal) have
 * setters but no getter, so once set they can be seen only through toString where it lists them.
 * The follow flag and fansCount are each read by two getters under different names, so a value
 * written once shows up in both. No method checks or converts values; ints start at 0 and
 * references at null until set.
 */
package com.obvolio.radar.tv.service.userinfo.bean;

import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

/**
 * Describes a user in a fans list.
 */
public class FansInfoBean {
    private String uid;
    private String userImg;
    private String name;

    /**
     * sex is a plain int; this class maps no codes to text and accepts any value.
     */
    private int sex;
    private String signature;
    private int exp;
    private int levelExp;
    private int nextExp;
    private int nextCoin;
    private int lvl;
    /**
     * followCount is its own field, separate from fansCount and from the follow flag, so setting
     * one leaves the others unchanged.
     */
    private int followCount;
    /**
     * isFollow is reached through getFollowFlag, getNextCoinValue and setFollowFlag.
     * Property-name matching sees followFlag, not isFollow.
     */
    private int isFollow;
    private int fansCount;
    private int likeCount;

    private int videoCount;
    private int rank;
    private int medal;
    /**
     * Null until setFeaturedItem is called; the setter keeps the reference it is given and
     * getFeaturedItem returns that same object, so changes made through either side are shared.
     */
    private FeaturedItemInfo featuredItem;

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public FeaturedItemInfo getFeaturedItem() {
        return featuredItem;
    }

    public void setFeaturedItem(FeaturedItemInfo featuredItem) {
        this.featuredItem = featuredItem;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setLevelExp(int levelExp) {
        this.levelExp = levelExp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public void setNextCoin(int nextCoin) {
        this.nextCoin = nextCoin;
    }

    /** The follow flag (isFollow), as the list callers read it: 1 followed, 0 not. */
    public int getNextCoinValue() {
        return isFollow;
    }

    /** The streamer level (streamer_level's lvl, which MyFansParser keeps in fansCount). */
    public int getAnchorLevel() {
        return fansCount;
    }

    /**
     * Reads the same field as getAnchorLevel, so setFansCount changes what both return.
     */
    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFollowFlag(){
        return isFollow;
    };

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setMedal(int medal) {
        this.medal = medal;
    }

    public void setFollowFlag(int isFollow){
        this.isFollow = isFollow;
    }


    @Override
    public String toString() {
        // Lists identity, profile, level and follow-flag values only; followCount, fansCount,
        // likeCount, videoCount, rank, medal and featuredItem are left out, so logs built from
        // this string won't show them.
        return "MyFansInfoBean{" +
                "uid='" + uid + '\'' +
                ", userImg='" + userImg + '\'' +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", signature='" + signature + '\'' +
                ", lvl=" + lvl +
                ", exp=" + exp +
                ", levelExp=" + levelExp +
                ", nextExp=" + nextExp +
                ", nextCoin=" + nextCoin +
                ", isFollow=" + isFollow +
                '}';
    }
}
