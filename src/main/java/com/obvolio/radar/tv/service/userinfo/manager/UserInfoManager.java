/*
 * Declares the user-info requests a caller can start, from profile, coin, ranking and list fetches
 * to follow actions, profile edits, recharge records, a push token and a danmu charge. Each method
 * takes a listener from the callback package that receives the result; in UserInfoManagerImpl
 * every boolean method returns true once the request is started. Through Releasable the manager
 * also has release, which UserInfoManagerImpl uses to deactivate pending callbacks and stop tasks.
 */
package com.obvolio.radar.tv.service.userinfo.manager;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.userinfo.callback.CountCallback;
import com.obvolio.radar.tv.service.userinfo.callback.EmptyCallback;
import com.obvolio.radar.tv.service.userinfo.callback.FollowListener;
import com.obvolio.radar.tv.service.userinfo.callback.ListListener;
import com.obvolio.radar.tv.service.userinfo.callback.MessageListener;
import com.obvolio.radar.tv.service.userinfo.callback.RoomActionListener;
import com.obvolio.radar.tv.service.userinfo.callback.RoomInfoCallback;
import com.obvolio.radar.tv.service.userinfo.callback.RoomListListener;
import com.obvolio.radar.tv.service.userinfo.callback.SearchListener;
import com.obvolio.radar.tv.service.userinfo.callback.UserActionListener;
import com.obvolio.radar.tv.service.userinfo.callback.UserBatchListener;
import com.obvolio.radar.tv.service.userinfo.callback.UserDetailCallback;
import com.obvolio.radar.tv.service.userinfo.callback.UserStatusCallback;

import org.json.JSONObject;

public interface UserInfoManager extends Releasable {

    boolean fetchUserInfo(ListListener listener, String targetId, int type);

    boolean fetchUserInfoPaged(ListListener listener, String targetId, int origin, int vapor);

    boolean fetchStarCoin(RoomInfoCallback listener);

    /**
     * UserInfoManagerImpl forwards these as uid, userId, follow, channel, not in signature order,
     * so match arguments by name.
     */
    boolean fetchPeriodRank(FollowListener listener, String uid, final String follow, final String channel, String userId);

    boolean fetchMyFollowers(RoomActionListener listener, String channel, String userId);

    boolean fetchMyFavorites(RoomActionListener listener, String channel, String userId);

    boolean checkFollow(UserStatusCallback listener, final String userId);

    boolean followUser(UserDetailCallback listener, String param);

    boolean fetchContributeList(UserBatchListener listener, String channel, String userId, String follow);

    boolean updateUserInfoFromJson(SearchListener listener, JSONObject params);

    boolean fetchPagedList(RoomListListener listener, JSONObject params);

    boolean checkUpdate(UserActionListener listener);

    boolean fetchRechargeRecords(MessageListener listener, String param);

    /**
     * Unlike the other methods, the listener comes last here.
     */
    boolean setPushToken(String param, EmptyCallback listener);

    /**
     * Returns nothing, so a caller learns the outcome only through the listener.
     */
    void consumeDanmu(String roomId, CountCallback listener);

}
