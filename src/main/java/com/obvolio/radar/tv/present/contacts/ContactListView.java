package com.obvolio.radar.tv.present.contacts;

import com.obvolio.radar.tv.service.bean.UserInfo;

import java.util.List;

/**
 * A view showing a list of users (the featured profiles): the whole de-duplicated list so far, or
 * the end of a page request.
 */
public interface ContactListView {
    void showContacts(List<UserInfo> contactList);

    void showEmpty();
}
