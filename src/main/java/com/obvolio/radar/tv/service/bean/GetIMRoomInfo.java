/*
 * Serializable holder of two strings, an IM room id and a rid, with plain accessors; both stay
 * null until set.
 */
package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

/**
 * Describe: IMRoomId request entity class
 *
 */
public class GetIMRoomInfo implements Serializable {
    private String IMRoomId;
    private String rid;

    public String getIMRoomId() {
        return IMRoomId;
    }

    public String getRid() {
        return rid;
    }

    public void setIMRoomId(String IMRoomId) {
        this.IMRoomId = IMRoomId;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

}
