// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Chat rooms: whoever entered a room gets the messages others send into it. */
class StandInChatRoomService implements ChatRoomService, ChatRoomServiceObserver {
    private final NIMClient.Client client;

    StandInChatRoomService(NIMClient.Client client) {
        this.client = client;
    }

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        NimStore s = NimStore.get();
        String me = client.account();
        if (me == null || s.status(me) != StatusCode.LOGINED) {
            return NimFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        long t = System.currentTimeMillis();
        synchronized (s) {
            Map<String, Long> room = s.rooms.get(data.getRoomId());
            if (room == null) {
                room = new HashMap<>();
                s.rooms.put(data.getRoomId(), room);
            }
            room.put(me, t);
        }
        return NimFuture.ok(new EnterChatRoomResultData(data.getRoomId(), new ChatRoomMember(data.getRoomId(), me, t)));
    }

    @Override
    public void exitChatRoom(String roomId) {
        NimStore s = NimStore.get();
        synchronized (s) {
            Map<String, Long> room = s.rooms.get(roomId);
            if (room != null) {
                room.remove(client.account());
            }
        }
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        NimStore s = NimStore.get();
        String me = client.account();
        synchronized (s) {
            Map<String, Long> room = s.rooms.get(message.getSessionId());
            if (me == null || room == null || !room.containsKey(me)) {
                message.setStatus(MsgStatusEnum.fail);
                return NimFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            message.fromAccount = me;
            message.fromNick = s.user(me).name;
            message.time = System.currentTimeMillis();
            message.status = MsgStatusEnum.success;
            for (String other : room.keySet()) {
                if (!other.equals(me)) {
                    s.fire(s.local(other), "roomMessage",
                            new ArrayList<ChatRoomMessage>(Collections.singletonList(message.copyForRoom())));
                }
            }
        }
        return NimFuture.ok(null);
    }

    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        NimStore s = NimStore.get();
        List<ChatRoomMember> out = new ArrayList<>();
        synchronized (s) {
            Map<String, Long> room = s.rooms.get(roomId);
            if (room != null) {
                for (String a : accounts) {
                    Long t = room.get(a);
                    if (t != null) {
                        out.add(new ChatRoomMember(roomId, a, t));
                    }
                }
            }
        }
        return NimFuture.ok(out);
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        NimStore.get().observe(client.account(), "roomMessage", observer, register);
    }
}
