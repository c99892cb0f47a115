/*
 * View for a list of FriendMessageWrap entries: it shows or refreshes the list, removes one entry
 * by index given with the current list, and hides the loading state, with auth errors through
 * AuthErrorListener.
 */
package com.obvolio.radar.tv.present.im.search;

import com.obvolio.radar.tv.bean.FriendMessageWrap;
import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

/**
 * 用于显示FriendMessageWrap的视图
 */
public interface FriendMessageView extends AuthErrorListener {

    void showFriendMessages(List<FriendMessageWrap> friendMessages);

    void refreshFriendMessages();

    void removeFriendMessageAt(List<FriendMessageWrap> friendMessages, int index);

    void hideLoading();
}
