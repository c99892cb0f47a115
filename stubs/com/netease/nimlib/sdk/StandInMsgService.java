// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageImpl;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class StandInMsgService implements MsgService {
    private final NIMClient.Client client;

    StandInMsgService(NIMClient.Client client) {
        this.client = client;
    }

    private NimStore store() {
        return NimStore.get();
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        int code = store().send(client.account(), message, resend);
        return code == ResponseCode.RES_SUCCESS ? NimFuture.<Void>ok(null) : NimFuture.<Void>failed(code);
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        if (client.account() == null || store().status(client.account()) != StatusCode.LOGINED) {
            return NimFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        store().sendCustom(client.account(), notification);
        return NimFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        return saveMessageToLocalEx(message, notify, 0);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        if (client.account() == null) {
            return NimFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        store().saveLocal(client.account(), message, notify, time);
        return NimFuture.ok(null);
    }

    /** Messages of the anchor's session before (QUERY_OLD) or after (QUERY_NEW) the anchor, nearest first up to limit. */
    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit,
                                                                boolean asc) {
        List<IMMessage> all = store().history(client.account(), anchor.getSessionId(), anchor.getSessionType());
        return NimFuture.ok(page(all, anchor, direction, limit, asc));
    }

    static List<IMMessage> page(List<IMMessage> all, IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        boolean anchorStored = !(anchor instanceof MessageImpl && ((MessageImpl) anchor).anchorOnly);
        List<IMMessage> picked = new ArrayList<>();
        if (direction == QueryDirectionEnum.QUERY_OLD) {
            for (int i = all.size() - 1; i >= 0 && picked.size() < limit; i--) {
                IMMessage m = all.get(i);
                boolean before = m.getTime() < anchor.getTime()
                        || (!anchorStored && m.getTime() == anchor.getTime());
                if (before && !m.isTheSame(anchor)) {
                    picked.add(m);
                }
            }
            Collections.reverse(picked);
        } else {
            for (int i = 0; i < all.size() && picked.size() < limit; i++) {
                IMMessage m = all.get(i);
                boolean after = m.getTime() > anchor.getTime()
                        || (!anchorStored && m.getTime() == anchor.getTime());
                if (after && !m.isTheSame(anchor)) {
                    picked.add(m);
                }
            }
        }
        if (!asc) {
            Collections.reverse(picked);
        }
        return picked;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        List<IMMessage> same = new ArrayList<>();
        for (IMMessage m : store().history(client.account(), anchor.getSessionId(), anchor.getSessionType())) {
            if (m.getMsgType() == type) {
                same.add(m);
            }
        }
        return NimFuture.ok(page(same, anchor, QueryDirectionEnum.QUERY_OLD, limit, true));
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return store().byUuid(client.account(), uuids);
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        store().deleteMessage(client.account(), message);
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        store().clearHistory(client.account(), account, sessionType);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return NimFuture.ok(queryRecentContactsBlock());
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        return client.account() == null ? new ArrayList<RecentContact>() : store().recents(client.account());
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        store().deleteRecent(client.account(), account, sessionType);
    }

    @Override
    public InvocationFuture<Void> deleteRoamingRecentContact(String account, SessionTypeEnum sessionType) {
        store().deleteRecent(client.account(), account, sessionType);
        return NimFuture.ok(null);
    }

    @Override
    public void updateRecent(RecentContact recent) {
        store().updateRecent(client.account(), recent);
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        store().setChatting(client.account(), account, sessionType);
    }

    /**
     * Always returns success without doing anything in this stub, whereas the real SDK sends a
     * read receipt to the other side of the session.
     */
    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        return NimFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        int code = store().revoke(client.account(), message);
        return code == ResponseCode.RES_SUCCESS ? NimFuture.<Void>ok(null) : NimFuture.<Void>failed(code);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        store().registerParser(parser);
    }
}
