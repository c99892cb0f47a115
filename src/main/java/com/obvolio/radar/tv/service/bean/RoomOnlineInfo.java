package com.obvolio.radar.tv.service.bean;

/**
 * A live room's counters as the room-online report answers them: how often to report again
 * (seconds), the likes, the viewers online and whether the room is live (1).
 */
public class RoomOnlineInfo {

    private int updateInterval;
    private int likeCount;
    private int onlineNum;
    private int roomStatus;

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }
}
