// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

class StandInUserService implements UserService {
    StandInUserService(NIMClient.Client client) {
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        NimStore s = NimStore.get();
        synchronized (s) {
            return s.hasUser(account) ? s.user(account) : null;
        }
    }

    @Override
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> out = new ArrayList<>();
        for (String a : accounts) {
            NimUserInfo u = getUserInfo(a);
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    @Override
    public List<NimUserInfo> getAllUserInfo() {
        NimStore s = NimStore.get();
        synchronized (s) {
            return new ArrayList<NimUserInfo>(s.users.values());
        }
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return NimFuture.ok(getUserInfoList(accounts));
    }
}
