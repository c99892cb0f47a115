package com.obvolio.radar.tv.service.userinfo.bean;

import com.obvolio.radar.tv.service.bean.ContributionBean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as the getUserInfo answer carries it ("data"), read by Gson: so the field names
 * are the JSON keys. exp is the user's consume level, streamer_exp the streamer level; is_follow
 * is 1 when the caller follows this user.
 */
public class UserInfoGsonBean implements Serializable {

    private String uid;
    private String name;
    private String userimg;
    private String sex;
    private String signature;
    private String location;
    private String user_title;
    private int is_real;
    private int is_follow;
    private int like;
    private int favorites;
    private int follower;
    private Exp exp;
    private Exp streamer_exp;
    private List<ContributionBean> contribution;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getLocation() {
        return location;
    }

    public String getUser_title() {
        return user_title;
    }

    public int getIs_real() {
        return is_real;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getLike() {
        return like;
    }

    public int getFavorites() {
        return favorites;
    }

    public int getFollower() {
        return follower;
    }

    public Exp getExp() {
        return exp;
    }

    public Exp getStreamerExp() {
        return streamer_exp;
    }

    public List<ContributionBean> getContribution() {
        return contribution;
    }

    /** A level: lvl. */
    public static class Exp implements Serializable {
        private int lvl;

        public int getLvl() {
            return lvl;
        }
    }
}
