/*
 * Declares what a friend-search presenter offers its screen: paged keyword search with a loading
 * flag and page setter, plus handling for gifts, follows, the mini profile card, image sources and
 * closing.
 */
package com.obvolio.radar.tv.ui.activity.search;

import com.obvolio.radar.tv.im.data.CustomMessageInfo;

public interface FriendSearchPresenter {

    void startSearch();
    void search(String keyword);
    void setPage(int page);
    boolean isLoading();
    void requestSearch(boolean loadMore,String content);
    void setLoading(boolean value);

    void addItem(CustomMessageInfo info);
    void closeActivity();
    void onGiftReceived(CustomMessageInfo info);
    boolean isGiftShowing();
    void onFollowClicked(boolean follow, String belongsId);
    void openUserInfo(String uid);
    void hideMiniInfo(boolean followClicked);
    void onImageSourceSelected(int source);
    void onMiniCardDismissed();
}
