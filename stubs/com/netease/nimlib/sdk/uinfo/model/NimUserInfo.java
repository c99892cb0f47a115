// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.Map;

public interface NimUserInfo extends UserInfoProvider.UserInfo {
    String getSignature();

    String getEmail();

    String getBirthday();

    String getExtension();

    Map<String, Object> getExtensionMap();
}
