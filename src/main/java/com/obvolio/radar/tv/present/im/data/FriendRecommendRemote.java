/*
 * Supplies recommended friends from the server by asking the shared ObvoLioApi factory instance
 * for getRecommendFriend, passing that same name as the action string.
 */
package com.obvolio.radar.tv.present.im.data;

import com.obvolio.radar.tv.bean.FriendRecommendResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

/**
 * 推荐的朋友信息 Remote
 */

public class FriendRecommendRemote implements FriendRecommendSource {

    @Override
    public Observable<FriendRecommendResponse> loadRecommendFriends() {
        return ObvoLioApi.ApiFactory.getInstance().getRecommendFriend("getRecommendFriend");
    }
}
