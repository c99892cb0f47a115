/*
 * Holds the parsed answer to an email check (a numeric code, a state flag and a login id), filled
 * by CheckEmailParser and handed to CheckEmailListener.onSuccess.
 */
package com.obvolio.radar.tv.service.login.data;

import java.io.Serializable;

public class CheckEmailInfo implements Serializable {
    private int code;
    private boolean state;
    private String login_id;

    public void setCode(int code) {
        this.code = code;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public int getCode() {
        return code;
    }

    public boolean isState() {
        return state;
    }

    public String getLogin_id() {
        return login_id;
    }
}
