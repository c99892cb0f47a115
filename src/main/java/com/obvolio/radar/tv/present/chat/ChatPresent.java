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

    public abstract void clearHistory();

    public abstract int getUnreadCount();

    public abstract void loadMore();

    public abstract int getMessageCount();

    public abstract void release();

    public abstract boolean isMuted(String name);

    public abstract void clearUnread();

    public abstract void resendMessage(IMMessage message);

    public abstract void sendMessageTo(IMMessage message, String sessionId, SessionTypeEnum sessionType);

    public abstract void markRead(String uid);

    public abstract void refresh();

    public abstract void sendText(String text);

    public abstract void startObserving();

    public abstract void stopObserving();

    public abstract void deleteSession(String path);

    public abstract void sendMessage2(IMMessage message);

    public abstract void deleteMessage(IMMessage message);

    public abstract void sendImages(ArrayList<String> images);
}
