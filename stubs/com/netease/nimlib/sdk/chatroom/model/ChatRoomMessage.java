// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageImpl;

public class ChatRoomMessage extends MessageImpl {
    public ChatRoomMessage(String roomId, MsgTypeEnum type) {
        super(roomId, SessionTypeEnum.ChatRoom, type);
    }

    public ChatRoomMessage copyForRoom() {
        ChatRoomMessage m = new ChatRoomMessage(sessionId, msgType);
        m.uuid = uuid;
        m.fromAccount = fromAccount;
        m.fromNick = fromNick;
        m.content = content;
        m.time = time;
        m.attachment = attachment;
        m.remoteExtension = remoteExtension;
        m.status = status;
        m.direct = com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum.In;
        return m;
    }
}
