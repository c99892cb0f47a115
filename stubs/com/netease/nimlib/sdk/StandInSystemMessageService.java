// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

class StandInSystemMessageService implements SystemMessageService {
    private final NIMClient.Client client;

    StandInSystemMessageService(NIMClient.Client client) {
        this.client = client;
    }

    @Override
    public InvocationFuture<List<SystemMessage>> querySystemMessageByType(List<SystemMessageType> types, int offset, int limit) {
        return NimFuture.ok(querySystemMessageByTypeBlock(types, offset, limit));
    }

    @Override
    public List<SystemMessage> querySystemMessageByTypeBlock(List<SystemMessageType> types, int offset, int limit) {
        return NimStore.get().systemMessages(client.account(), types, offset, limit);
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        NimStore.get().readSystem(client.account(), messageId, status);
    }

    @Override
    public void setSystemMessageRead(long messageId) {
        NimStore.get().readSystem(client.account(), messageId, null);
    }

    @Override
    public void deleteSystemMessage(long messageId) {
        NimStore.get().deleteSystem(client.account(), messageId);
    }
}
