/*
 * Serializable snapshot of one room's watch data: room id, counters, flags, the streamer level
 * bean, the link limit, a gift list and the list of linked uids, all reached through getter and
 * setter pairs. broadcastMessageInfos and giftItemList have package access, so code in this
 * package can also use them directly. Java serialization of a filled instance succeeds only if
 * SimpleMessageInfo, GiftItemInfo and StreamerLevelBean are Serializable too.
 */
package com.obvolio.radar.tv.service.bean;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.SimpleMessageInfo;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WatchDatainfo implements Serializable {

    private String rid;
    private long buck;
    private int status;

    /**
     * buck and active_score are longs, while the other counters are ints.
     */
    private long active_score;

    public long getActive_score() {
        return active_score;
    }

    public void setActive_score(long active_score) {
        this.active_score = active_score;
    }

    public int getAllow_watch() {
        return allow_watch;
    }

    public void setAllow_watch(int allow_watch) {
        this.allow_watch = allow_watch;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public long getBuck() {
        return buck;
    }

    public void setBuck(long buck) {
        this.buck = buck;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Fields declared after the accessors that use them are still valid Java; their position has
     * no effect.
     */
    private int allow_watch;
    private int spotLikeCount;
    ArrayList<SimpleMessageInfo> broadcastMessageInfos;//广播信息
    private boolean isNew;



    private StreamerLevelBean streamerLevelBean;//主播等级数据

    private int linkMicMax;//可连麦上限

    List<GiftItemInfo> giftItemList;//礼物列表

    /**
     * Held as boxed Integer values, so the list can contain null elements.
     */
    private List<Integer> nowlinkuids;//当前已连麦的uid列表
    public int getSpotLikeCount() {
        return spotLikeCount;
    }

    public void setSpotLikeCount(int spotLikeCount) {
        this.spotLikeCount = spotLikeCount;
    }

    public ArrayList<SimpleMessageInfo> getBroadcastMessageInfos() {
        return broadcastMessageInfos;
    }

    public void setBroadcastMessageInfos(ArrayList<SimpleMessageInfo> broadcastMessageInfos) {
        this.broadcastMessageInfos = broadcastMessageInfos;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * The parameter is named aNew so that isNew can be assigned without this.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public StreamerLevelBean getStreamerLevelBean() {
        return streamerLevelBean;
    }

    public void setStreamerLevelBean(StreamerLevelBean streamerLevelBean) {
        this.streamerLevelBean = streamerLevelBean;
    }

    public int getLinkMicMax() {
        return linkMicMax;
    }

    public void setLinkMicMax(int linkMicMax) {
        this.linkMicMax = linkMicMax;
    }
    /**
     * The getters return the stored lists themselves, so a caller that changes a returned list
     * changes this object.
     */
    public List<GiftItemInfo> getGiftItemList() {
        return giftItemList;
    }

    public void setGiftItemList(List<GiftItemInfo> giftItemList) {
        this.giftItemList = giftItemList;
    }

    public List<Integer> getNowlinkuids() {
        return nowlinkuids;
    }

    public void setNowlinkuids(List<Integer> nowlinkuids) {
        this.nowlinkuids = nowlinkuids;
    }
}
