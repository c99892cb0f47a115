/*
 * View for the recent-contacts list: it shows the whole list or the list together with an index,
 * removes an entry by index, and scrolls to the next unread entry. It also shows a title, a hint,
 * a loading state, a badge that may be null, and an unread count.
 */
package com.obvolio.radar.tv.present.im.search;

import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

public interface RecentContactListView extends AuthErrorListener {

    void showRecentList(List<RecentContactWrap> wrapList);

    void removeRecentAt(List<RecentContactWrap> wrapList, int index);

    void showTitle(String title);

    void showRecentListAt(List<RecentContactWrap> wrapList, int index);

    void scrollToNextUnread();

    void setLoading(boolean loading);

    void setBadge(Integer badge);

    void setUnreadCount(int unreadCount);

    void showHint(String hint);
}
