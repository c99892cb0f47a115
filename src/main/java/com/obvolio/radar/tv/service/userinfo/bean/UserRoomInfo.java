/*
 * Holds the state of one live room: its id and IM room id, a session id, live status, push and
 * pull strings, an SDK number and the last live time. It implements Serializable and every field
 * is a String, int or long, so the whole object serializes with default Java serialization. No
 * serialVersionUID is declared, so the runtime computes one from the class shape, and adding or
 * changing a field stops objects serialized before the change from being read back.
 */
package com.obvolio.radar.tv.service.userinfo.bean;

import java.io.Serializable;

public class UserRoomInfo implements Serializable {

    private String id;
    private int liveStatus;
    private String imRoomid;
    private String sessionId;
    private String   pushStr;
    private String  pullStr;
    private int sdk;
    private long lastLiveTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImRoomid() {
        return imRoomid;
    }

    public void setImRoomid(String imRoomid) {
        this.imRoomid = imRoomid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getPushStr() {
        return pushStr;
    }

    public void setPushStr(String pushStr) {
        this.pushStr = pushStr;
    }

    public String getPullStr() {
        return pullStr;
    }

    public void setPullStr(String pullStr) {
        this.pullStr = pullStr;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    /**
     * Prints every field, strings in quotes and numbers bare, so pushStr and pullStr appear in
     * full in any log that uses it.
     */
    @Override
    public String toString() {
        return "UserRoomInfo{" +
                "id='" + id + '\'' +
                ", imRoomid='" + imRoomid + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", liveStatus=" + liveStatus +
                ", pushStr='" + pushStr + '\'' +
                ", pullStr='" + pullStr + '\'' +
                ", sdk=" + sdk +
                ", lastLiveTime=" + lastLiveTime +
                '}';
    }
}
