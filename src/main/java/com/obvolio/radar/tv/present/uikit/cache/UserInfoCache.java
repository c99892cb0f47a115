/*
 * Serves IM user info by account for the chat screens, and is what CurrentUser hands out as the IM
 * service's UserInfoProvider. build clears the map and loads every entry the service already has
 * locally. Lookups use the map first and fall back to the service's local copy, storing what they
 * find, while the fetch methods ask the service asynchronously and store the results. The
 * display-name and avatar helpers are built on getUserInfo.
 */
package com.obvolio.radar.tv.present.uikit.cache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM user info (name, avatar) by account, filled from the IM service and kept for the session.
 */
public class UserInfoCache implements UserInfoProvider {

    private static final UserInfoCache instance = new UserInfoCache();

    /**
     * Account to info; only found entries are stored, and a newer fetch replaces an entry.
     */
    private final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();

    public static UserInfoCache getInstance() {
        return instance;
    }

    /** Loads what the IM service already knows locally. */
    public void build() {
        // Clearing first drops users from a previous session; a null list from the service leaves
        // the map empty.
        clear();
        List<NimUserInfo> all = NIMClient.getService(UserService.class).getAllUserInfo();
        if (all != null) {
            for (NimUserInfo u : all) {
                users.put(u.getAccount(), u);
            }
        }
    }

    public void clear() {
        users.clear();
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        // A null or empty account returns null without a lookup.
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        NimUserInfo u = users.get(account);
        // An account the service does not know is not remembered, so each later call asks the
        // service again.
        if (u == null) {
            u = NIMClient.getService(UserService.class).getUserInfo(account);
            if (u != null) {
                users.put(account, u);
            }
        }
        return u;
    }

    public NimUserInfo getCachedUserInfo(String account) {
        // Reads the map only; unlike getUserInfo it never asks the service.
        return account == null ? null : users.get(account);
    }

    public boolean hasUserInfo(String account) {
        // May fill the cache as a side effect, since it goes through getUserInfo.
        return getUserInfo(account) != null;
    }

    public boolean hasUser(String account) {
        return hasUserInfo(account);
    }

    public List<NimUserInfo> getAllUsers() {
        // A snapshot copy; later cache changes do not show in it.
        return new ArrayList<>(users.values());
    }

    /** The info of the current user's friends that is known. */
    public List<NimUserInfo> getFriendInfos() {
        List<NimUserInfo> out = new ArrayList<>();
        // Friends whose info is not known locally are left out, so the result may be shorter than
        // the friend list.
        for (String account : NIMClient.getService(FriendService.class).getFriendAccounts()) {
            NimUserInfo u = getUserInfo(account);
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    public void fetchUserInfo(final String account, final RequestCallback callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        // Only the first element of the reply is used and cached; an empty or null
                        // reply reaches the callback as onFailed(404) even though the service call
                        // succeeded.
                        NimUserInfo u = null;
                        if (param != null && !param.isEmpty()) {
                            u = param.get(0);
                            users.put(u.getAccount(), u);
                        }
                        if (callback != null) {
                            if (u != null) {
                                callback.onSuccess(u);
                            } else {
                                callback.onFailed(404);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }

    public void requestUserInfo(String account, RequestCallback callback) {
        // Alias of the single-account fetch.
        fetchUserInfo(account, callback);
    }

    public void fetchUserInfo(List<String> accounts, final RequestCallback<List<NimUserInfo>> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        // Each returned user is cached, and the reply is passed on unchanged, null
                        // included.
                        if (param != null) {
                            for (NimUserInfo u : param) {
                                users.put(u.getAccount(), u);
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(param);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }

    public void fetchUserInfos(List<String> accounts, RequestCallback callback) {
        // fetchUserInfos and fetchUsers pass a raw callback on to the typed list fetch.
        fetchUserInfo(accounts, callback);
    }

    public void fetchUsers(List<String> accounts, RequestCallback callback) {
        fetchUserInfo(accounts, callback);
    }

    /** The user's name, or the account itself when the name is not known. */
    public String getDisplayName(String account) {
        NimUserInfo u = getUserInfo(account);
        return getDisplayName(u, account);
    }

    public String getDisplayName(NimUserInfo u) {
        // A null info has no account to fall back to, so the result is an empty string.
        return getDisplayName(u, u == null ? null : u.getAccount());
    }

    private static String getDisplayName(NimUserInfo u, String account) {
        // Example: name "Ann" gives "Ann"; a missing or empty name with account "a1" gives "a1";
        // no info and a null account give an empty string.
        if (u != null && !TextUtils.isEmpty(u.getName())) {
            return u.getName();
        }
        return account == null ? "" : account;
    }

    public String getUserDisplayName(String account) {
        return getDisplayName(account);
    }

    public String getUserName(String account) {
        return getDisplayName(account);
    }

    public String getAlias(String account) {
        return getDisplayName(account);
    }

    public String getAvatarUrl(String account) {
        NimUserInfo u = getUserInfo(account);
        // Null when the user is not known locally.
        return u == null ? null : u.getAvatar();
    }

    public String getAvatar(String account) {
        return getAvatarUrl(account);
    }

}
