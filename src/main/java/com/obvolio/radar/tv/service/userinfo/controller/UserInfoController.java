/*
 * Bridges UserInfoManager requests to the Android Handler held by ServiceContext. Each public
 * method passes one of the listener fields to the manager. Each listener turns the outcome into a
 * Message with a fixed what code, with the payload as obj. The separate callback types report
 * success under a positive code (343, 347, 348, 349, 518) and failure under its negative, with the
 * message string as obj. The UserInfoListener types mostly report errors as 500, with the code
 * boxed as obj, and timeouts as an empty 502. Because the listeners are shared fields, calls to
 * methods that use the same listener arrive under the same what code.
 */
package com.obvolio.radar.tv.service.userinfo.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.service.base.ServiceContext;
import com.obvolio.radar.tv.service.bean.CoinBalance;
import com.obvolio.radar.tv.service.bean.RoomSearchBean;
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
import com.obvolio.radar.tv.service.userinfo.callback.UserListCallback;
import com.obvolio.radar.tv.service.userinfo.callback.UserStatusCallback;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.service.userinfo.data.RoomSearchData;
import com.obvolio.radar.tv.service.userinfo.data.SimpleStateData;
import com.obvolio.radar.tv.service.userinfo.manager.UserInfoManager;
import com.obvolio.radar.tv.service.userinfo.manager.UserInfoManagerImpl;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息相关请求，结果以消息形式发送给 Handler
 */
public class UserInfoController extends ServiceContext {

	/**
	 * Used by fetchRoomInfo. A CoinBalance arrives under 343 and a failure under -343 carrying
	 * only the message, so the exception does not reach the handler.
	 */
	RoomInfoCallback starCoinListener = new RoomInfoCallback() {

		public void onRoomInfo(CoinBalance balance) {
			getHandler().obtainMessage(343, balance).sendToTarget();
		}

		@Override
		public void onRoomInfoError(Exception e, String msg) {
			getHandler().obtainMessage(-343, msg).sendToTarget();
		}
	};

	/**
	 * Used by fetchPeriodRank, with data under 344. obtainMessage(what, obj) boxes the int code as
	 * an Integer in obj, not in arg1, so the handler must read obj.
	 */
	FollowListener periodRankListener = new FollowListener() {

		@Override
		public void onError(int code) {
			getHandler().obtainMessage(500, code).sendToTarget();
		}

		@Override
		public void onTimeout() {
			getHandler().sendEmptyMessage(502);
		}

		@Override
		public <T> void onData(T data) {
			getHandler().obtainMessage(344, data).sendToTarget();
		}

	};

	/**
	 * Used by fetchStatus through checkFollow: SimpleStateData arrives under 347, and the error
	 * message under -347.
	 */
	UserStatusCallback statusListener = new UserStatusCallback() {

		@Override
		public void onStatusError(Exception e, String msg) {
			getHandler().obtainMessage(-347, msg).sendToTarget();
		}

		@Override
		public void onStatus(SimpleStateData data) {
			getHandler().obtainMessage(347, data).sendToTarget();
		}

	};

	/**
	 * Used by followUser: ChangeFollowStateData arrives under 348, and the error message under
	 * -348.
	 */
	private UserDetailCallback followListener = new UserDetailCallback() {

		@Override
		public void onDetail(ChangeFollowStateData data) {
			getHandler().obtainMessage(348, data).sendToTarget();
		}

		@Override
		public void onDetailError(String msg) {
			getHandler().obtainMessage(-348, msg).sendToTarget();
		}
	};

	/**
	 * Unlike the other listeners, a timeout here is sent as -3424 rather than 502. Errors still go
	 * under 500, and data under 342.
	 */
	ListListener userInfoListener = new ListListener() {

		@Override
		public void onError(int code) {
			getHandler().obtainMessage(500, code).sendToTarget();
		}

		@Override
		public void onTimeout() {
			getHandler().sendEmptyMessage(-3424);
		}

		@Override
		public <T> void onData(T data) {
			getHandler().obtainMessage(342, data).sendToTarget();
		}

	};

	/**
	 * obtainMessage followed by sendMessage has the same effect as sendToTarget. The count is
	 * boxed as a Long in obj under 518, and a failure message goes under -518.
	 */
	private CountCallback countListener = new CountCallback() {

		@Override
		public void onCount(long count) {
			Message msg = getHandler().obtainMessage(518, count);
			getHandler().sendMessage(msg);
		}

		@Override
		public void onCountError(Exception e, String msg) {
			Message msg2 = getHandler().obtainMessage(-518, msg);
			getHandler().sendMessage(msg2);
		}
	};

	/**
	 * Used by fetchFavorites and fetchFollowers. Code 506 is passed on under its own what; for
	 * example, onError(506) sends what 506 with obj 506, while onError(404) sends what 500 with
	 * obj 404.
	 */
	RoomActionListener followListListener = new RoomActionListener() {

		@Override
		public void onError(int code) {
			if (code == 506) {// 被屏蔽用户
				getHandler().obtainMessage(506, code).sendToTarget();
			} else {
				getHandler().obtainMessage(500, code).sendToTarget();
			}
		}

		@Override
		public void onTimeout() {
			getHandler().sendEmptyMessage(502);
		}

		@Override
		public <T> void onData(T data) {
			getHandler().obtainMessage(345, data).sendToTarget();
		}

	};

	/**
	 * Turns a user list into what 349 with the data, and a failure into -349 with the message.
	 */
	UserListCallback userListListener = new UserListCallback() {

		@Override
		public void onUserList(ChangeFollowStateData data) {
			getHandler().obtainMessage(349, data).sendToTarget();
		}

		@Override
		public void onUserListError(String msg) {
			getHandler().obtainMessage(-349, msg).sendToTarget();

		}
	};

	/**
	 * Used by fetchContributeList, with results under 501.
	 */
	UserBatchListener contributeListListener = new UserBatchListener() {

		@Override
		public void onError(int code) {
			getHandler().obtainMessage(500, code).sendToTarget();
		}

		@Override
		public void onTimeout() {
			getHandler().sendEmptyMessage(502);
		}

		@Override
		public <T> void onData(T data) {
			getHandler().obtainMessage(501, data).sendToTarget();
		}

	};

	/**
	 * Used by updateUserInfo, where the outcome arrives only through onError codes. 200 sends an
	 * empty 505, 309 sends 500 with the code, 311 sends an empty 509, and any other code sends
	 * nothing. The same 505 is also roomListListener's success code, where obj carries a list;
	 * here obj is null.
	 */
	SearchListener modifyListener = new SearchListener() {

		@Override
		public void onError(int code) {
			if (code == 200) {
				getHandler().sendEmptyMessage(505);
			} else if (code == 309) {
				getHandler().obtainMessage(500, code).sendToTarget();
			} else if (code == 311) {
				getHandler().sendEmptyMessage(509);
			}
		}

		@Override
		public <T> void onData(T data) {
		}

		@Override
		public void onTimeout() {
			getHandler().sendEmptyMessage(502);
		}

	};

	/**
	 * Used by searchRooms. Success sends the list from getSearchBeans under 505.
	 */
	RoomListListener roomListListener = new RoomListListener() {

		@Override
		public void onError(int code) {
			getHandler().obtainMessage(500, code).sendToTarget();
		}

		@Override
		public void onTimeout() {
			getHandler().sendEmptyMessage(502);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onData(T data) {
			// The unchecked cast assumes the manager always delivers RoomSearchData here. Any
			// other type throws ClassCastException on whichever thread invoked onData.
			RoomSearchData roomSearch = (RoomSearchData) data;

			List<RoomSearchBean> listInfoBean = roomSearch.getSearchBeans();
			getHandler().obtainMessage(505, listInfoBean).sendToTarget();
		}
	};

	/**
	 * Used by checkUpdate. Both an error and a timeout send an empty -508, so the error code is
	 * dropped; success goes under 508.
	 */
	UserActionListener updateCheckListener = new UserActionListener() {

		@Override
		public void onError(int code) {
			getHandler().sendEmptyMessage(-508);
		}

		@Override
		public void onTimeout() {
			getHandler().sendEmptyMessage(-508);
		}

		@Override
		public <T> void onData(T data) {
			getHandler().obtainMessage(508, data).sendToTarget();
		}

	};

	/**
	 * Used by pushMessage, with data under 511.
	 */
	MessageListener messageListener = new MessageListener() {

		@Override
		public void onError(int code) {
			getHandler().obtainMessage(500, code).sendToTarget();
		}

		@Override
		public void onTimeout() {
			getHandler().sendEmptyMessage(502);
		}

		@Override
		public <T> void onData(T data) {
			getHandler().obtainMessage(511, data).sendToTarget();
		}

	};

	/**
	 * A single shared instance passed to both setPushToken calls.
	 */
	EmptyCallback pushTokenListener = new EmptyCallback() {

	};

	/**
	 * Created in the constructor, so every request method here goes through this one manager.
	 */
	private UserInfoManager userInfoService;

	public UserInfoController(Context context, Handler handler) {
		super(context, handler);
		userInfoService = new UserInfoManagerImpl(context);
	}

	/**
	 * Delegates to the manager's release but keeps the reference, so later calls still go to the
	 * same manager.
	 */
	public void stopLoading() {
		if (userInfoService != null) {
			userInfoService.release();
		}
	}

	/**
	 * fetchUserInfo and fetchUserInfoPaged share userInfoListener, so their results arrive under the
	 * same what value and cannot be told apart by it.
	 */
	public void fetchUserInfo(String userId, int pageIndex) {
		userInfoService.fetchUserInfo(userInfoListener, userId, pageIndex);
	}

	public void fetchUserInfoPaged(String userId, int pageIndex, int page) {
		userInfoService.fetchUserInfoPaged(userInfoListener, userId, pageIndex, page);
	}

	/**
	 * Results arrive as 343 or -343 through starCoinListener.
	 */
	public void fetchRoomInfo() {
		userInfoService.fetchStarCoin(starCoinListener);
	}

	/**
	 * Results arrive as 344, 500 or 502 through periodRankListener.
	 */
	public void fetchPeriodRank(String touid, String roomId, String source, String token) {
		userInfoService.fetchPeriodRank(periodRankListener, touid, roomId, source, token);
	}

	/**
	 * fetchFavorites and fetchFollowers share followListListener, so both report success as 345.
	 */
	public void fetchFavorites(String type, String userId) {
		userInfoService.fetchMyFavorites(followListListener, type, userId);
	}

	public void fetchFollowers(String type, String userId) {
		userInfoService.fetchMyFollowers(followListListener, type, userId);
	}

	/**
	 * Calls checkFollow; results arrive as 347 or -347.
	 */
	public void fetchStatus(String userId) {
		userInfoService.checkFollow(statusListener, userId);
	}

	/**
	 * Results arrive as 348 or -348.
	 */
	public void followUser(String uid) {
		userInfoService.followUser(followListener, uid);
	}

	/**
	 * Results arrive as 501, 500 or 502.
	 */
	public void fetchContributeList(String userId, String page, String type) {
		userInfoService.fetchContributeList(contributeListListener, userId, page, type);
	}

	public void updateUserInfo(JSONObject params) {
		userInfoService.updateUserInfoFromJson(modifyListener, params);
	}

	/**
	 * Calls fetchPagedList with the given JSON; results arrive as 505 with a list, 500 or 502.
	 */
	public void searchRooms(JSONObject  params) {
		userInfoService.fetchPagedList(roomListListener, params);
	}

	/**
	 * Results arrive as 508 or -508.
	 */
	public void checkUpdate() {
		userInfoService.checkUpdate(updateCheckListener);
	}

	/** Registers the device's push token with the server ("setDeviceToken"). */
	public void uploadDeviceToken(String token) {
		// setPushToken's boolean result is discarded here; hasData makes the same call and returns
		// it.
		userInfoService.setPushToken(token, pushTokenListener);
	}

	public void pushMessage(String message) {
		// The string is passed to fetchRechargeRecords; results arrive as 511, 500 or 502.
		userInfoService.fetchRechargeRecords(messageListener, message);
	}

	/**
	 * Issues the same setPushToken call as uploadDeviceToken on every call and returns its
	 * boolean. It returns false only when there is no manager.
	 */
	public boolean hasData(String token) {
		if (userInfoService != null) {
			return userInfoService.setPushToken(token, pushTokenListener);
		} else {
			return false;
		}
	}

	/**
	 * Calls consumeDanmu with the token; the count arrives as 518 and a failure as -518. It does
	 * nothing when there is no manager.
	 */
	public void fetchCount(String token) {
		if (userInfoService != null) {
			userInfoService.consumeDanmu(token, countListener);
		}
	}

}
