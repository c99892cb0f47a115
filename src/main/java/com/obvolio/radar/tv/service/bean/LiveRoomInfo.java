/*
 * Setters store the message's raw fields, and the getters expose them under the names the room
 * screens use. Some getters share a field: getOnlineNum and getOnlineCount both return online, and
 * getStatus and getStreamStatus both return open. getLinkMicUids hands out the stored list itself
 * without copying it, so a caller that changes it changes this object.
 */
package com.obvolio.radar.tv.service.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A live room's state as the room info message carries it.
 */
public class LiveRoomInfo {

    private int taktTime;
    private int online;
    private int watch;
    private int open;
    private int type;
    private ArrayList<ContributionBean> contributions;
    /**
     * Uids currently linked, in the order received. getGuestUid takes index 0 as the guest and
     * returns 0 when this stays null or empty.
     */
    private ArrayList<Integer> linkUids;
    private int nowLike;
    private int nowTotal;

    public void setTaktTime(int taktTime) {
        this.taktTime = taktTime;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setWatch(int watch) {
        this.watch = watch;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContributions(ArrayList<ContributionBean> contributions) {
        this.contributions = contributions;
    }

    public void setLinkUids(ArrayList<Integer> linkUids) {
        this.linkUids = linkUids;
    }

    public void setNowLike(int nowLike) {
        this.nowLike = nowLike;
    }

    public void setNowTotal(int nowTotal) {
        this.nowTotal = nowTotal;
    }

    /** Seconds between two room online reports ("takttime"). */
    public int getUpdateTime() {
        return taktTime;
    }
    
    public int getOnlineNum() {
        return online;
    }
    
    public int getOnlineCount() {
        return online;
    }
    
    public int getLikeCount() {
        return nowLike;
    }
    
    /**
     * The room's coin total comes from nowTotal, not from summing the contributions list.
     */
    public int getCoinCount() {
        return nowTotal;
    }
    
    /** The room's stream state ("open"): 0 stopped, 2 and 3 ended. */
    public int getStatus() {
        return open;
    }
    
    public int getStreamStatus() {
        return open;
    }
    
    public List<Integer> getLinkMicUids() {
        return linkUids;
    }
    
    /** The guest on the link, the first linked uid; 0 with none. */
    public int getGuestUid() {
        return linkUids == null || linkUids.isEmpty() ? 0 : linkUids.get(0);
    }
}
