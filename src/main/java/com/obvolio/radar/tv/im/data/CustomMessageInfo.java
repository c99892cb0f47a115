/*
 * Holds one chat message row as a mutable bean filled through setters: sender and target accounts,
 * profile fields, reward and level data, an optional gift Extra and seat indexes. Its list view
 * type is kind, read through getItemType. isFromSelf compares the sender with a separately set
 * selfAccount. Identity for equals and hashCode rests on senderAccount, userId and extraKey
 * together, so those three should be set before instances go into hash collections or lists
 * searched with equals.
 */
package com.obvolio.radar.tv.im.data;

import android.text.TextUtils;

import com.obvolio.radar.tv.gift.data.Extra;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;

public class CustomMessageInfo implements ChatItem {
    private String senderAccount;
    private String targetAccount;
    private int messageType;
    private String remark;
    private long sequence;
    private String nickname;
    private String userId;
    private String avatarUrl;
    private String extraKey;
    private String extraValue;
    private int streamerLevel;
    long timestamp;
    String content;
    /**
     * Stays -1 until setKind is called, and because getItemType returns it directly, an unset row
     * reports view type -1.
     */
    private int kind = -1;

    /**
     * Starts unselected and is changed only through setSelected.
     */
    private boolean selected = false;
    /**
     * Must be set for isFromSelf to return true. It takes no part in equals or hashCode.
     */
    private String selfAccount;
    private int unreadCount;


    private int rewardCoins;
    private String linkUrl;
    private String title;
    private int level;
    private int upgradeLevel;
    private int flag;
    /**
     * Stored by reference, so the list passed to setSeatIndexes is the same one getSeatIndexes
     * returns, and a change made through either caller is visible to both.
     */
    private ArrayList<Integer> seatIndexes;

    private Extra extra;

    public int getKind() {
        return kind;
    }

    public String getSenderAccount() {
        return senderAccount;
    }

    public String getTargetAccount() {
        return targetAccount;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getStreamerLevel() {
        return streamerLevel;
    }

    public void setStreamerLevel(int streamerLevel) {
        // Each change is logged to debug_log before it is stored.
        LogUtil.debug("debug_log","CustomMessageInfo --> streamerLevel= " +streamerLevel);
        this.streamerLevel = streamerLevel;
    }

    public String getRemark() {
        return remark;
    }


    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getExtraKey() {
        return extraKey;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setSenderAccount(String senderAccount) {
        this.senderAccount = senderAccount;
    }

    public void setTargetAccount(String targetAccount) {
        this.targetAccount = targetAccount;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }


    @Override
    public int getItemType() {
        return getKind();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelfAccount(String selfAccount) {
        this.selfAccount = selfAccount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isFromSelf() {
        // If either account is null or empty the result is false. For example, sender "a" with
        // self "a" gives true, while sender "a" with self unset gives false.
        if (TextUtils.isEmpty(senderAccount) || TextUtils.isEmpty(selfAccount)) {
            return false;
        }
        return senderAccount.equals(selfAccount);
    }

    public int getRewardCoins() {
        return rewardCoins;
    }

    public void setRewardCoins(int rewardCoins) {
        this.rewardCoins = rewardCoins;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUpgradeLevel(int upgradeLevel) {
        this.upgradeLevel = upgradeLevel;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }


    @Override
    public boolean equals(Object obj) {
        // Two instances are equal only when senderAccount, userId and extraKey on this instance
        // are all non-null and equal to the other's. For example, two messages from "s1" for "u1"
        // with key "k" are equal even if their content, timestamp or sequence differ.
        if(obj == null){
            return false;
        }

        if(obj instanceof CustomMessageInfo){



            CustomMessageInfo customMessageInfo = (CustomMessageInfo) obj;
            String sendActount = customMessageInfo.getSenderAccount();
            String userId = customMessageInfo.getUserId();
            String extraKey = customMessageInfo.getExtraKey();

            boolean sendEquals = this.senderAccount != null && this.senderAccount.equals(sendActount);
            boolean userEquals = this.userId != null && this.userId.equals(userId);

            // A null extraKey on this instance leaves keyEquals false, so such an instance matches
            // no CustomMessageInfo through equals.
            boolean keyEquals = false;
            if(this.extraKey != null){
                keyEquals = this.extraKey.equals(extraKey);
            }


           if(sendEquals && userEquals && keyEquals){
               return true;
           }else {
               return false;
           }

        }

        // Objects of any other type reach Object's identity comparison, which returns false for
        // them.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, counting null as 0, so equal instances share a
        // hash code.
        int result = senderAccount != null ? senderAccount.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (extraKey != null ? extraKey.hashCode() : 0);
        return result;
    }

    public ArrayList<Integer> getSeatIndexes() {
        return seatIndexes;
    }

    public void setSeatIndexes(ArrayList<Integer> seatIndexes) {
        this.seatIndexes = seatIndexes;
    }
}
