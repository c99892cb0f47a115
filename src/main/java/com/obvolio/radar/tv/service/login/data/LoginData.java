/*
 * Carries the user fields from the data part of a login or register answer, filled by
 * LoginDataParser.parseJson. The response callbacks copy the token, uid and, after login, the
 * email and image URL into preferences. getUser builds a UserInfoBean from only the uid, name and
 * image.
 */
package com.obvolio.radar.tv.service.login.data;

import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

public class LoginData implements java.io.Serializable {
    /**
     * The fields are public, so they can be read without the getters. This one holds the numeric
     * uid as text, and is "0" when the answer has none.
     */
    public String uid;
    public boolean doBind;
    public String name;
    public String imageUrl;
    public String email;
    public String token;
    /**
     * Read from login_gift, and 0 when the answer lacks that key.
     */
    public int loginGift;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDoBind(boolean doBind) {
        this.doBind = doBind;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }


    /**
     * The logged-in user as far as the login answer tells: uid, name and image.
     */
    public UserInfoBean getUser() {
        UserInfoBean user = new UserInfoBean();
        user.setUid(uid);
        user.setName(name);
        user.setUserimg(imageUrl);
        return user;
    }

    public int getLoginGift() {
        return loginGift;
    }

    public void setLoginGift(int loginGift) {
        this.loginGift = loginGift;
    }
}
