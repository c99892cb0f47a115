package com.obvolio.radar.tv.service.relation.manager;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.callback2.ChannelListCallback;
import com.obvolio.radar.tv.service.callback2.InfoCallback;
import com.obvolio.radar.tv.service.callback2.ReportCallback;
import com.obvolio.radar.tv.service.callback2.WatchCallback;

/**
 * The boolean results say whether a request was sent, not whether it succeeded; the outcome comes
 * through the callback.
 */
public interface RelationManager extends Releasable {

	/**
	 * report the relation
	 */
	boolean reportRelation(ReportCallback callback, String sourceUserId, String targetUserId, String reason);

	boolean muteUser(InfoCallback callback, String roomId, String mate);

	/**
	 * watch the user
	 */
	boolean watchUser(WatchCallback callback, String username);

	/**
	 * load the special user list.
	 */
	boolean loadUserList(String roomId, int type, ChannelListCallback callback);

	/**
	 * set the black user list
	 */
	boolean setBlackList(InfoCallback callback, String roomId, String value);

	/**
	 * unmute a user in a room.
	 */
	boolean unmuteUser(InfoCallback callback, String roomId, String value);
}
