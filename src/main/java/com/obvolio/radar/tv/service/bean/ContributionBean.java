/*
 * A value holder for one contribution entry, filled through its setters and read through its
 * getters. It implements Serializable, so a single entry or a list of them can travel whole
 * through Java serialization, for example inside an Android Bundle.
 */
package com.obvolio.radar.tv.service.bean;

/**
 * One contributor of a user or room: who, how much ("score"), and their levels.
 */
public class ContributionBean implements java.io.Serializable {

    /**
     * Numeric user id of the contributor. RoomSearchBean keeps its uid as a String, so comparing
     * the two needs a conversion.
     */
    private int uid;
    /**
     * The contribution amount, stored as the int that was set, with no range check here.
     */
    private int score;
    private String signature;
    private String name;
    private String userimg;
    /**
     * Streamer level and spender level are kept apart as plain ints, with no range enforced in
     * this class.
     */
    private int anchor_level;
    private int consume_level;
    /**
     * These integer flags hold the raw values as set. This class does not interpret them, so each
     * caller decides what a value means.
     */
    private int is_live;
    private int sex;
    private String live_url;
    private int is_follow;
    private int is_real;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public int getAnchor_level() {
        return anchor_level;
    }

    public void setAnchor_level(int anchor_level) {
        this.anchor_level = anchor_level;
    }

    public int getConsume_level() {
        return consume_level;
    }

    public void setConsume_level(int consume_level) {
        this.consume_level = consume_level;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }
}
