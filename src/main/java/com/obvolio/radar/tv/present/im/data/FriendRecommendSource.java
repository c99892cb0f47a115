/*
 * Contract for any source that loads the recommended-friends response as an RxJava Observable.
 */
package com.obvolio.radar.tv.present.im.data;

import com.obvolio.radar.tv.bean.FriendRecommendResponse;

import rx.Observable;

/**
 * 推荐的朋友信息
 */

public interface FriendRecommendSource {

    Observable<FriendRecommendResponse> loadRecommendFriends();
}
