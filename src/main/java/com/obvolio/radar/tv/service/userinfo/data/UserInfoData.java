/*
 * Wraps a user info answer: the envelope's code, state and message, plus the UserInfoBean that
 * UserInfoResponseParser attaches only when state is true and code is 200.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

public class UserInfoData {

    private int code;
    private boolean state;
    /**
     * Has a setter only; nothing in this class reads it back.
     */
    private String message;
    /**
     * Stays null unless setUserInfo runs, which happens only on a successful answer.
     */
    private UserInfoBean userInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
