package com.obvolio.radar.tv.bean.im;

import java.io.Serializable;

/**
 * A phone contact as the server matched it: a user (uid, name, nickname, userimg) and whether
 * the current user follows them ("following"), or a number with no user yet (to invite).
 */
public class ServerMobileContact implements Serializable {

    private String uid;
    private String name;
    private String nickname;
    private String userimg;
    private String number;
    private String type;
    private boolean is_new;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIs_new() {
        return is_new;
    }

}
