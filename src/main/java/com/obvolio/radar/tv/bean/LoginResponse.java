/*
 * Wraps the login reply, whose data payload is a LoginData object read through getData.
 */
package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.service.login.data.LoginData;

public class LoginResponse extends ObvoLioResponse{

    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }
}
