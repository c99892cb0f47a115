/*
 * Declares the operations a chat screen drives, all as abstract methods with no shared state or
 * code. They cover starting and stopping message listening, paging history, sending text and
 * images, acting on single messages, and finding the unread and new-message positions for
 * scrolling. Subclasses supply all behaviour.
 */
package com.obvolio.radar.tv.present.chat;

import com.obvolio.radar.tv.present.BasePresenter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

/**
 * What a chat screen asks of its presenter: the conversation's messages, sending, and the
 * unread mark.
 */
public abstract class ChatPresent extends BasePresenter {

    public abstract void initSubscriptions();

    public abstract void loadHistory();

    public abstract int getUnreadAnchorIndex();

    public abstract void jumpToUnread();

    public abstract int getNewMessageAnchorIndex();

    public abstract void clearNewMessageAnchor();

    public abstract boolean isMentionName(String name);

    public abstract void jumpToNewMessage();

    public abstract void revokeMessage(IMMessage message);

    /**
     * Takes the target conversation's id and type separately from the message being forwarded.
     */
    public abstract void forwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType);

    public abstract void loadHostInfo(String uid);

    public abstract void refresh();

    public abstract void sendText(String text);

    public abstract void stopChatting();

    public abstract void startChatting();

    public abstract void sendImage(String path);

    public abstract void resendMessage(IMMessage message);

    public abstract void deleteMessage(IMMessage message);

    public abstract void sendImages(ArrayList<String> images);
}
