/*
 * Groups the system messages of one IM account with an unread count of friend requests and a
 * checked flag.
 */
package com.obvolio.radar.tv.bean;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendMessageWrap implements Serializable {
    // im id
    public String account;

    /**
     * Starts as an empty list, so messages can be added without a null check; SystemMessage must
     * itself be serializable for this class to serialize.
     */
    public List<SystemMessage> systemMessages = new ArrayList<>();

    // 加好友的申请未读数
    public int unreadCount;

    // 是否勾选
    public boolean isCheck;

    public FriendMessageWrap(String account) {
        this.account = account;
    }

}
