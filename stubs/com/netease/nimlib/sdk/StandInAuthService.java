// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Logs in against a local in-memory store, not NetEase servers; non-device clients get 414 for
 * another account.
 */
class StandInAuthService implements AuthService {
    private final NIMClient.Client client;

    StandInAuthService(NIMClient.Client client) {
        this.client = client;
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (!client.isDevice() && (info == null || !info.getAccount().equals(client.account()))) {
            return NimFuture.failed(ResponseCode.RES_EPARAM);
        }
        int code = info == null ? ResponseCode.RES_EPARAM
                : NimStore.get().login(info.getAccount(), info.getToken(), client.isDevice());
        return code == ResponseCode.RES_SUCCESS ? NimFuture.ok(info) : NimFuture.<LoginInfo>failed(code);
    }

    @Override
    public void logout() {
        NimStore.get().logout(client.account());
    }

    @Override
    public boolean openLocalCache(String account) {
        return account != null && NimStore.get().hasUser(account);
    }
}
