/*
 * Wraps a NIM user info as a search result item of type FRIEND, so IMSearchItem lists can hold
 * contacts beside other row kinds.
 */
package com.obvolio.radar.tv.bean.im;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class ContactItem extends IMSearchItem {

    private UserInfoProvider.UserInfo mNimUserInfo;

    public ContactItem(UserInfoProvider.UserInfo item) {
        mNimUserInfo = item;
    }

    @Override
    public int getType() {
        return ItemTypes.FRIEND;
    }

    public UserInfoProvider.UserInfo getNimUserInfo() {
        return mNimUserInfo;
    }
}
