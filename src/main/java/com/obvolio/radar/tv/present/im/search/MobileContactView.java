/*
 * View for ServerMobileContact items: it shows the list or an empty state, toggles loading, and is
 * asked to load the phone's own contacts.
 */
package com.obvolio.radar.tv.present.im.search;

import com.obvolio.radar.tv.bean.im.ServerMobileContact;
import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

public interface MobileContactView extends AuthErrorListener {

    void showMobileContacts(List<ServerMobileContact> serverMobileContacts);

    void showContactsEmpty();

    void loadPhoneContacts();

    void setLoading(boolean loading);
}
