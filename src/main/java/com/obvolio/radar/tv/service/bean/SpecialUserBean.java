/*
 * Holds string fields about a target user in a room, filled together by the seven-argument
 * constructor, plus a rank and an enabled flag that only their setters change.
 */
package com.obvolio.radar.tv.service.bean;

public class SpecialUserBean {
    /**
     * Package-private, so other classes in this package can read and write these fields directly.
     */
    String roomId;
    String targetId;
    String operatorId;
    String optTime;
    String lvlGrade;
    String nickName;
    String targetUserImg;

    int rank;

    private boolean enabled;

    /**
     * Leaves every string null, rank 0 and enabled false.
     */
    public SpecialUserBean() {

    }

    /**
     * Does not touch rank or enabled, which stay 0 and false until their setters run.
     */
    public SpecialUserBean(String roomId, String targetId, String operatorId,
                           String optTime, String lvlGrade,
                           String nickName, String targetUserImg) {
        this.roomId = roomId;
        this.targetId = targetId;
        this.operatorId = operatorId;
        this.optTime = optTime;
        this.lvlGrade = lvlGrade;
        this.nickName = nickName;
        this.targetUserImg = targetUserImg;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTargetId() {
        return targetId;
    }


    public String getLvlGrade() {
        return lvlGrade;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTargetUserImg() {
        return targetUserImg;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Prints the seven string fields, with roomId labelled room_id; rank and enabled are left
        // out, while operatorId and optTime, which have no getters, do appear.
        return "SpecialUserBean{" +
                "room_id='" + roomId + '\'' +
                ", targetId='" + targetId + '\'' +
                ", operatorId='" + operatorId + '\'' +
                ", optTime='" + optTime + '\'' +
                ", lvlGrade='" + lvlGrade + '\'' +
                ", nickName='" + nickName + '\'' +
                ", targetUserImg='" + targetUserImg + '\'' +
                '}';
    }
}
