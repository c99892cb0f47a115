/*
 * Wraps IM user info as a friend-kind ContactInfo, with the account as the id and the user info
 * name as the display name.
 */
package com.obvolio.radar.tv.present.uikit.contact.core.helper;

import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactInfo;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * Makes contacts from IM user info.
 */
public class ContactItemBuilder {

    public static ContactInfo fromUserInfo(UserInfoProvider.UserInfo info) {
        return new ContactInfo(info.getAccount(), ContactInfo.TYPE_FRIEND, info.getName());
    }
}
