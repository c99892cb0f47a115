/*
 * Holds a user list answer: a status code, a success flag, a message and a list of
 * UserProfileInfo. State and message can be set but not read back.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.userinfo.bean.UserProfileInfo;

import java.util.List;

public class UserListData {

    private int code;
    private boolean state;
    private String message;

    /**
     * Null until setUsers runs; the setter keeps the given list reference without copying it.
     */
    private List<UserProfileInfo> users;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<UserProfileInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserProfileInfo> users) {
        this.users = users;
    }
}
