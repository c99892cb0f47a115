/*
 * View that receives recent contacts as RecentContactWrap items, plus auth errors through
 * AuthErrorListener.
 */
package com.obvolio.radar.tv.present.im.search;

import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

public interface RecentContactView extends AuthErrorListener {

    void showRecentContacts(List<RecentContactWrap> contactWraps);
}
