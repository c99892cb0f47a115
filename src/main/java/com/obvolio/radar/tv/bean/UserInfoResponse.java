/*
 * Carries one UserInfoGsonBean under the key data. Without @SerializedName, Gson matches that key
 * by the field name.
 */
package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;

public class UserInfoResponse extends ObvoLioResponse {

    private UserInfoGsonBean data;

    public UserInfoGsonBean getData() {
        return data;
    }

    public void setData(UserInfoGsonBean data) {
        this.data = data;
    }
}
