/*
 * Callbacks a contact search sends to its screen: a built result list or the empty state.
 */
package com.obvolio.radar.tv.present.contactsearch;

import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

public interface ContactSearchView extends AuthErrorListener {

    public void showResults(List<SearchItem> results);

    public void showEmpty();

}
