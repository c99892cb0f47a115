/*
 * Starts user-info network requests and keeps one current callback object for each kind of
 * request. Every request method except fetchPagedList marks the previous callback of its kind
 * inactive with setActive(false), wraps the caller's listener in a new callback, stores it in a
 * field and passes it with the stored Context to a static NetRequestManager method. fetchPagedList
 * instead stops the previous GetPagedListTask with setRunning(false) and starts a new one.
 * fetchUserInfo and fetchUserInfoPaged share one callback field, so either call replaces the
 * other's pending callback. release stops and nulls every task and callback field, and each
 * boolean method returns true once its request is handed off.
 */
package com.obvolio.radar.tv.service.userinfo.manager;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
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
import com.obvolio.radar.tv.service.userinfo.callback2.CheckUpdateCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.ConsumeDanmuCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.ContributeListCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.FollowCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.IsFollowedCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.MyFavoritesCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.MyFollowerCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.PeriodRankCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.RechargeHistoryCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.SetDeviceTokenCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.StarCoinCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.UnfollowResponseCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.ModifyResultCallback;
import com.obvolio.radar.tv.service.userinfo.callback2.UserInfoCallback;
import com.obvolio.radar.tv.service.userinfo.task.ChangeFollowStateTask;
import com.obvolio.radar.tv.service.userinfo.task.CheckUpdateTask;
import com.obvolio.radar.tv.service.userinfo.task.FollowTask;
import com.obvolio.radar.tv.service.userinfo.task.GetContributeListTask;
import com.obvolio.radar.tv.service.userinfo.task.GetMyFavoritesTask;
import com.obvolio.radar.tv.service.userinfo.task.GetMyFollowersTask;
import com.obvolio.radar.tv.service.userinfo.task.GetPagedListTask;
import com.obvolio.radar.tv.service.userinfo.task.GetPeriodRankTask;
import com.obvolio.radar.tv.service.userinfo.task.GetStarCoinTask;
import com.obvolio.radar.tv.service.userinfo.task.GetUserInfoTask;
import com.obvolio.radar.tv.service.userinfo.task.IsFollowedTask;
import com.obvolio.radar.tv.service.userinfo.task.ModifyUserInfoTask;
import com.obvolio.radar.tv.service.userinfo.task.RechargeHistoryTask;
import com.obvolio.radar.tv.service.userinfo.task.SetDeviceTokenTask;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONObject;

public class UserInfoManagerImpl implements UserInfoManager {
    /**
     * Task fields; release stops each non-null one with setRunning(false) and nulls it.
     */
    private GetUserInfoTask userInfoTask;
    private GetStarCoinTask starCoinTask;
    private GetPeriodRankTask periodRankTask;
    private ChangeFollowStateTask changeFollowStateTask;
    private GetMyFavoritesTask myFavoritesTask;
    private GetMyFollowersTask myFollowersTask;
    private IsFollowedTask isFollowedTask;
    private FollowTask followTask;
    private GetContributeListTask contributeListTask;
    private ModifyUserInfoTask modifyUserInfoTask;
    private GetPagedListTask pagedListTask;
    private CheckUpdateTask checkUpdateTask;
    private RechargeHistoryTask rechargeHistoryTask;
    private SetDeviceTokenTask setDeviceTokenTask;

    /**
     * Passed to every NetRequestManager call and to GetPagedListTask; release does not clear it,
     * so the manager holds the Context for its whole life.
     */
    private Context context;
    private UserInfoManagerImpl self;

    /**
     * Only stores the context; no request starts and no callback exists until a method is called.
     */
    public UserInfoManagerImpl(Context context) {
        this.context = context;
        self = this;
    }

    @Override
    public boolean fetchUserInfo(ListListener listener, final String userId, final int type) {
        // Shares userRoomTask with fetchUserInfoPaged, so a pending result from either profile
        // fetch is deactivated here before the new callback replaces it.
        if (userRoomTask != null) {
            userRoomTask.setActive(false);
            contributeListTask = null;
        }
        userRoomTask = new UserInfoCallback(listener);
        // The callback is stored before the request is sent, so release can deactivate it even
        // while the request is pending.
        NetRequestManager.fetchUserInfo(this.context, userId, type, userRoomTask);
        return true;
    }


    @Override
    public boolean fetchUserInfoPaged(ListListener listener, String userId, int origin, int vapor) {
        if (userRoomTask != null) {
            userRoomTask.setActive(false);
            contributeListTask = null;
        }
        userRoomTask = new UserInfoCallback(listener);
        // Same flow as fetchUserInfo, but through fetchUserInfoIfLoggedIn with origin and vapor
        // forwarded unchanged.
        NetRequestManager.fetchUserInfoIfLoggedIn(this.context,
                userId, origin, vapor, userRoomTask);
        return true;
    }

    /**
     * Holds the current UserInfoCallback for both fetchUserInfo and fetchUserInfoPaged.
     */
    private UserInfoCallback userRoomTask;
    @Override
    public boolean fetchStarCoin(RoomInfoCallback listener) {
        // Each of the following methods repeats this step: deactivate and drop the previous
        // callback of its kind, so at most one is current per request kind.
        if (starCoinCallback != null) {
            starCoinCallback.setActive(false);
            starCoinCallback = null;
        }
        starCoinCallback = new StarCoinCallback(listener);
        NetRequestManager.fetchCoins(this.context, starCoinCallback);
        return true;
    }


    private StarCoinCallback starCoinCallback;
    @Override
    public boolean fetchPeriodRank(FollowListener listener, String uid, final String follow, final String channel, String userId) {
        if (periodRankCallback != null) {
            periodRankCallback.setActive(false);
            periodRankCallback = null;
        }
        periodRankCallback = new PeriodRankCallback(listener);
        // Reorders the arguments: the NetRequestManager call takes uid, userId, follow, channel,
        // while this method receives uid, follow, channel, userId.
        NetRequestManager.fetchRank(this.context, uid, userId, follow, channel, periodRankCallback);
        return true;
    }

    private PeriodRankCallback periodRankCallback;
    @Override
    public boolean fetchMyFollowers(RoomActionListener listener, String channel, String userId) {
        if (myFollowerCallback != null) {
            myFollowerCallback.setActive(false);
            myFollowerCallback = null;
        }
        myFollowerCallback = new MyFollowerCallback(listener);
        // fetchMyFollowers maps to NetRequestManager.fetchMyFans, and fetchMyFavorites below maps
        // to fetchMyFollow.
        NetRequestManager.fetchMyFans(this.context, channel, userId, myFollowerCallback);
        return true;
    }

    private MyFollowerCallback myFollowerCallback;

    @Override
    public boolean fetchMyFavorites(RoomActionListener listener, String channel, String userId) {
        if (myFavoritesCallback != null) {
            myFavoritesCallback.setActive(false);
            myFavoritesCallback = null;
        }
        myFavoritesCallback = new MyFavoritesCallback(listener);
        NetRequestManager.fetchMyFollow(this.context, channel, userId, myFavoritesCallback);
        return true;
    }


    private MyFavoritesCallback myFavoritesCallback;
    @Override
    public boolean checkFollow(UserStatusCallback listener, final String userId) {
        if (isFollowedCallback != null) {
            isFollowedCallback.setActive(false);
            isFollowedCallback = null;
        }
        isFollowedCallback = new IsFollowedCallback(listener);
        // Only the user id goes with the request; IsFollowedCallback, not the listener, is what
        // NetRequestManager receives.
        NetRequestManager.checkFollow(this.context, userId, isFollowedCallback);
        return true;
    }


    private IsFollowedCallback isFollowedCallback;
    @Override
    public boolean followUser(UserDetailCallback listener, final String userId) {
        if (followCallback != null) {
            followCallback.setActive(false);
            followCallback = null;
        }
        followCallback = new FollowCallback(listener);
        // The action string is always the literal "follow" here, and the interface's param
        // argument arrives as userId.
        NetRequestManager.followUser(this.context, "follow", userId, followCallback);
        return true;
    }

    private FollowCallback followCallback;
    @Override
    public boolean fetchContributeList(UserBatchListener listener, String channel, String userId, String follow) {
        if (contributeListCallback != null) {
            contributeListCallback.setActive(false);
            contributeListCallback = null;
        }
        contributeListCallback = new ContributeListCallback(listener);
        // Arguments go to NetRequestManager.fetchRoomRank in the order channel, userId, follow.
        NetRequestManager.fetchRoomRank(this.context, channel, userId, follow, contributeListCallback);
        return true;
    }

    /**
     * Current ContributeListCallback; separate from contributeListTask, which release stops on its
     * own.
     */
    private ContributeListCallback contributeListCallback;
    /**
     * params is sent as given, with no check or copy. The field holding the callback is named
     * countCallback but has type ModifyResultCallback.
     */
    @Override
    public boolean updateUserInfoFromJson(SearchListener listener, JSONObject params) {
        if (countCallback != null) {
            countCallback.setActive(false);
            countCallback = null;
        }
        countCallback = new ModifyResultCallback(listener);
        NetRequestManager.updateUserInfoFromJson(this.context, params, countCallback);
        return true;
    }

    private ModifyResultCallback countCallback;
    @Override
    public boolean fetchPagedList(RoomListListener listener, JSONObject params) {
        // Unlike the callback-based methods, this one runs a GetPagedListTask: the previous task
        // is stopped with setRunning(false) rather than deactivated.
        if (pagedListTask != null) {
            pagedListTask.setRunning(false);
            pagedListTask = null;
        }
        // The listener goes straight into the task with no callback wrapper, and start() is called
        // only after the field holds the new task, so release can stop it.
        pagedListTask = new GetPagedListTask(this.context, params, listener);
        pagedListTask.start();
        return true;
    }

    @Override
    public boolean checkUpdate(UserActionListener listener) {
        if (checkUpdateCallback != null) {
            checkUpdateCallback.setActive(false);
            checkUpdateCallback = null;
        }
        checkUpdateCallback = new CheckUpdateCallback(listener);
        // No user argument: the check uses only the stored context.
        NetRequestManager.checkUpdate(this.context, checkUpdateCallback);
        return true;
    }

    private CheckUpdateCallback checkUpdateCallback;
    @Override
    public boolean fetchRechargeRecords(MessageListener listener, String userId) {
        if (rechargeHistoryCallback != null) {
            rechargeHistoryCallback.setActive(false);
            rechargeHistoryCallback = null;
        }
        rechargeHistoryCallback = new RechargeHistoryCallback(listener);
        // The interface names this argument param; here it is forwarded as the user id to
        // fetchRechargeRecords.
        NetRequestManager.fetchRechargeRecords(this.context, userId, rechargeHistoryCallback);
        return true;
    }

    private RechargeHistoryCallback rechargeHistoryCallback;
    @Override
    public boolean setPushToken(String param, EmptyCallback listener) {
        if (setDeviceTokenCallback != null) {
            setDeviceTokenCallback.setActive(false);
            setDeviceTokenCallback = null;
        }
        setDeviceTokenCallback = new SetDeviceTokenCallback(listener);
        // The token string is forwarded unchanged.
        NetRequestManager.setPushToken(this.context, param, setDeviceTokenCallback);
        return true;
    }


    /**
     * Deactivated by the next setPushToken call and by release.
     */
    private SetDeviceTokenCallback setDeviceTokenCallback;
    @Override
    public void consumeDanmu(String roomId, CountCallback listener) {
        if (consumeDanmuCallback != null) {
            consumeDanmuCallback.setActive(false);
            consumeDanmuCallback = null;
        }
        consumeDanmuCallback = new ConsumeDanmuCallback(listener);
        // The fixed number 10001 is always sent with the room id, so callers can only choose the
        // room; nothing is returned to report the start.
        NetRequestManager.consumeCoins(this.context, 10001, roomId, consumeDanmuCallback);
    }
    /**
     * Stops tasks first, then deactivates callbacks, nulling each field; every step checks for
     * null, so calling release twice or before any request only logs. Afterwards the request
     * methods still work, since they start from null fields and the context is kept.
     */
    @Override
    public void release() {
        // The log line uses the tag debug_log and is written on every release call.
        LogUtil.log("debug_log","GetUserInfoManagerImpl-->getVerifyInfo= destroy() setRunningFlag(false)");
        if (followTask != null) {
            followTask.setRunning(false);
            followTask = null;
        }
        if (userInfoTask != null) {
            userInfoTask.setRunning(false);
            userInfoTask = null;
        }

        LogUtil.log("debug_log","getUserInfoTask=" + userInfoTask);
        if (isFollowedTask != null) {
            isFollowedTask.setRunning(false);
            isFollowedTask = null;
        }


        if (myFavoritesTask != null) {
            myFavoritesTask.setRunning(false);
            myFavoritesTask = null;
        }


        if (starCoinTask != null) {
            starCoinTask.setRunning(false);
            starCoinTask = null;
        }


        if (changeFollowStateTask != null) {
            changeFollowStateTask.setRunning(false);
            changeFollowStateTask = null;
        }


        if (periodRankTask != null) {
            periodRankTask.setRunning(false);
            periodRankTask = null;
        }


        if (myFollowersTask != null) {
            myFollowersTask.setRunning(false);
            myFollowersTask = null;
        }


        if (contributeListTask != null) {
            contributeListTask.setRunning(false);
            contributeListTask = null;
        }

        if (modifyUserInfoTask != null) {
            modifyUserInfoTask.setRunning(false);
            modifyUserInfoTask = null;
        }


        if (pagedListTask != null) {
            pagedListTask.setRunning(false);
            pagedListTask = null;
        }



        if (checkUpdateTask != null) {
            checkUpdateTask.setRunning(false);
            checkUpdateTask = null;
        }



        if (rechargeHistoryTask != null) {
            rechargeHistoryTask.setRunning(false);
            rechargeHistoryTask = null;
        }


        if (setDeviceTokenTask != null) {
            setDeviceTokenTask.setRunning(false);
            setDeviceTokenTask = null;
        }


        if (unfollowResponseCallback != null) {
            unfollowResponseCallback.setActive(false);
            unfollowResponseCallback = null;
        }


        // Callback section: each callback is marked inactive with setActive(false) before its
        // field is cleared, so a result that arrives after release reaches an inactive callback.
        if (userRoomTask != null) {
            userRoomTask.setActive(false);
            userRoomTask = null;
        }


        if (starCoinCallback != null) {
            starCoinCallback.setActive(false);
            starCoinCallback = null;
        }


        if (periodRankCallback != null) {
            periodRankCallback.setActive(false);
            periodRankCallback = null;
        }

        if (myFollowerCallback != null) {
            myFollowerCallback.setActive(false);
            myFollowerCallback = null;
        }

        if (myFavoritesCallback != null) {
            myFavoritesCallback.setActive(false);
            myFavoritesCallback = null;
        }

        if (isFollowedCallback != null) {
            isFollowedCallback.setActive(false);
            isFollowedCallback = null;
        }

        if (followCallback != null) {
            followCallback.setActive(false);
            followCallback = null;
        }


        if (contributeListCallback != null) {
            contributeListCallback.setActive(false);
            contributeListCallback = null;
        }


        // countCallback holds the ModifyResultCallback from updateUserInfoFromJson.
        if (countCallback != null) {
            countCallback.setActive(false);
            countCallback = null;
        }


        if (checkUpdateCallback != null) {
            checkUpdateCallback.setActive(false);
            checkUpdateCallback = null;
        }

        if (rechargeHistoryCallback != null) {
            rechargeHistoryCallback.setActive(false);
            rechargeHistoryCallback = null;
        }

        if (setDeviceTokenCallback != null) {
            setDeviceTokenCallback.setActive(false);
            setDeviceTokenCallback = null;
        }

        if (consumeDanmuCallback != null) {
            consumeDanmuCallback.setActive(false);
            consumeDanmuCallback = null;
        }
    }

    private UnfollowResponseCallback unfollowResponseCallback;
    private ConsumeDanmuCallback consumeDanmuCallback;
}
