/*
 * View that receives the whole recommended-friends response, plus auth errors through
 * AuthErrorListener.
 */
package com.obvolio.radar.tv.present.im.search;

import com.obvolio.radar.tv.bean.FriendRecommendResponse;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface FriendRecommendView extends AuthErrorListener {

    void showRecommendFriends(FriendRecommendResponse response);
}
