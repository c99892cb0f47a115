/*
 * Declares the callbacks a friend-search presenter uses to update its screen: messages, search and
 * stream results, refresh and load-more state, list items and total count, follow changes, and the
 * mini info card.
 */
package com.obvolio.radar.tv.ui.activity.search;

import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.service.stream.model.StreamInfoBean;

public interface FriendSearchView {


    void  showMessage(String msg);
    void showResult(boolean type,String message);
    void showStreamResult(boolean on, StreamInfoBean data);
    void setRefreshing(boolean on);
    boolean canLoadMore();
    void setLoading(boolean on);
    void addItem(CustomMessageInfo info);
    void setTotalCount(int count);
    void clearList();
    void onFollowChanged(boolean state, String uid);
    void hideMiniInfo(boolean enabled);
}
