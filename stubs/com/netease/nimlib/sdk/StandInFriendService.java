// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.ArrayList;
import java.util.List;

class StandInFriendService implements FriendService {
    private final NIMClient.Client client;

    StandInFriendService(NIMClient.Client client) {
        this.client = client;
    }

    private NimStore.Local me() {
        return NimStore.get().local(client.account());
    }

    private static InvocationFuture<Void> result(int code) {
        return code == ResponseCode.RES_SUCCESS ? NimFuture.<Void>ok(null) : NimFuture.<Void>failed(code);
    }

    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        if (client.account() == null) {
            return result(ResponseCode.RES_EXCEPTION);
        }
        return result(NimStore.get().addFriend(client.account(), data.getAccount(),
                data.getVerifyType() == VerifyType.DIRECT_ADD, data.getMsg()));
    }

    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        return result(NimStore.get().ackFriend(client.account(), account, agree));
    }

    /**
     * The result is success whatever the store did, with no check of the login or the account,
     * whereas the SDK's deleteFriend is a server request whose callback can report a failure code.
     */
    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        NimStore.get().deleteFriend(client.account(), account);
        return result(ResponseCode.RES_SUCCESS);
    }

    @Override
    public List<String> getFriendAccounts() {
        synchronized (NimStore.get()) {
            return new ArrayList<>(me().friends);
        }
    }

    @Override
    public boolean isMyFriend(String account) {
        synchronized (NimStore.get()) {
            return me().friends.contains(account);
        }
    }

    /**
     * This and the black-list and mute setters below always answer success, where the matching SDK
     * requests go to the server and can fail.
     */
    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        NimStore.get().setBlack(client.account(), account, true);
        return result(ResponseCode.RES_SUCCESS);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        NimStore.get().setBlack(client.account(), account, false);
        return result(ResponseCode.RES_SUCCESS);
    }

    @Override
    public boolean isInBlackList(String account) {
        synchronized (NimStore.get()) {
            return me().blacklist.contains(account);
        }
    }

    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        NimStore.get().setMute(client.account(), account, !notify);
        return result(ResponseCode.RES_SUCCESS);
    }

    @Override
    public boolean isNeedMessageNotify(String account) {
        synchronized (NimStore.get()) {
            return !me().muted.contains(account);
        }
    }

    @Override
    public List<String> getMuteList() {
        synchronized (NimStore.get()) {
            return new ArrayList<>(me().muted);
        }
    }
}
