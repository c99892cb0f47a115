/*
 * Sends relation requests through NetRequestManager, or through a WatchTask for watching. It
 * tracks at most one response callback per kind of request: report, mute, unmute, blacklist and
 * user list. Each method first marks the previous object of its kind inactive or stopped and drops
 * it. It then wraps the caller's callback in a new response object and hands that to the network
 * call or task. release() does this cleanup for all kinds at once, and later calls simply create
 * fresh objects.
 */
package com.obvolio.radar.tv.service.relation.manager;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.AppLog;
import com.obvolio.radar.tv.service.callback2.ChannelListCallback;
import com.obvolio.radar.tv.service.callback2.InfoCallback;
import com.obvolio.radar.tv.service.callback2.ReportCallback;
import com.obvolio.radar.tv.service.callback2.WatchCallback;
import com.obvolio.radar.tv.service.room.request.callback.ReportResponseCallback;
import com.obvolio.radar.tv.service.room.request.callback.SetRoomRoleResponseCallback;
import com.obvolio.radar.tv.service.room.request.callback.UserListResponseCallback;
import com.obvolio.radar.tv.service.room.task.GetSpecialUserTask;
import com.obvolio.radar.tv.service.room.task.ReportTask;
import com.obvolio.radar.tv.service.room.task.SetRoomRoleTask;
import com.obvolio.radar.tv.service.room.task.WatchTask;

public class RelationManagerImpl implements RelationManager {
	private Context context;
	private RelationManagerImpl self = this;

	/**
	 * report the user
	 */
	private ReportTask reportTask;
	private ReportResponseCallback reportRequest;

	/**
	 * set up the black list / mute
	 */
	private SetRoomRoleTask muteTask;
	private SetRoomRoleTask unmuteTask;
	private GetSpecialUserTask profileTask;
	private SetRoomRoleResponseCallback blackListRequest;
	private SetRoomRoleResponseCallback muteRequest;
	private SetRoomRoleResponseCallback unmuteRequest;
	private SetRoomRoleResponseCallback extraRequest;

	/**
	 * get special user list 
	 */
	private UserListResponseCallback listRequest;

	// watch the user
	private WatchTask watchTask;

	/**
	 * Package-private so instances come from RelationManagerProvider; the Context is kept for
	 * every network call and WatchTask.
	 */
	RelationManagerImpl(Context context) {
		this.context = context;
	}

	@Override
	public void release() {
		// Tasks are stopped with setRunning(false) and request callbacks marked with
		// setActive(false) before each reference is cleared; the watch task also gets
		// setWatchFlag(false).
		if (reportTask != null) {
			reportTask.setRunning(false);
			reportTask = null;
		}
		
		if (muteTask != null) {
			muteTask.setRunning(false);
			muteTask = null;
		}
		
		if (unmuteTask != null) {
			unmuteTask.setRunning(false);
			unmuteTask = null;
		}
		
		if (profileTask != null) {
			profileTask.setRunning(false);
			profileTask = null;
		}
		
		if (watchTask != null) {
			watchTask.setRunning(false);
			watchTask.setWatchFlag(false);
			watchTask = null;
		}

		if (blackListRequest != null) {
			blackListRequest.setActive(false);
			blackListRequest = null;
		}

		if (muteRequest != null) {
			muteRequest.setActive(false);
			muteRequest = null;
		}

		if (unmuteRequest != null) {
			unmuteRequest.setActive(false);
			unmuteRequest = null;
		}

		if (extraRequest != null) {
			extraRequest.setActive(false);
			extraRequest = null;
		}
		
		if (reportRequest != null) {
			reportRequest.setActive(false);
			reportRequest = null;
		}
		
		if (listRequest != null) {
			listRequest.setActive(false);
			listRequest = null;
		}
		
		self = null;
	}
	
	@Override
	public boolean reportRelation(ReportCallback callback, String sourceUserId, String targetUserId, String reason) {
		// A null callback is logged and rejected with false before the earlier report request is
		// touched, so that request stays active.
		if (callback == null) {
			AppLog.log("RelationshipManagerImpl", "report", "report.callback.null.");
			return false;
		}
		
		// The old callback is deactivated first, so only the newest report keeps an active
		// callback.
		if (reportRequest != null) {
			reportRequest.setActive(false);
			reportRequest = null;
		}
		
		reportRequest = new ReportResponseCallback(callback);
		NetRequestManager.reportUser(context, "1", sourceUserId, targetUserId, reason, reportRequest);
		return true;
	}

	@Override
	public boolean muteUser(InfoCallback callback, String roomId, String mate) {
		if (callback == null) {
			AppLog.log("RelationshipManagerImpl", "mute", "mute.calback.null.");
			return false;
		}

		if (muteRequest != null) {
			muteRequest.setActive(false);
			muteRequest = null;
		}

		muteRequest = new SetRoomRoleResponseCallback(callback);
		// Mute, unmute and blacklist all go through setRoomRole and differ only in the action
		// string and in which tracked callback field holds the wrapper.
		NetRequestManager.setRoomRole(context, roomId, mate, "muteUser", muteRequest);
		return true;
	}

	@Override
	public boolean setBlackList(InfoCallback callback, String roomId, String mate) {
		if (callback == null) {
			AppLog.log("RelationshipManagerImpl", "mute", "mute.callback.null.");
			return false;
		}

		if (blackListRequest != null) {
			blackListRequest.setActive(false);
			blackListRequest = null;
		}

		blackListRequest = new SetRoomRoleResponseCallback(callback);
		NetRequestManager.setRoomRole(context, roomId, mate, "setBlackList", blackListRequest);
		return true;
	}
	
	@Override
	public boolean loadUserList(String roomId, int type, ChannelListCallback callback) {
		// Calling again while a list is loading deactivates the earlier request's callback before
		// starting the new fetch.
		if (listRequest != null) {
			listRequest.setActive(false);
			listRequest = null;
		}
		
		listRequest = new UserListResponseCallback(callback);
		NetRequestManager.fetchSpecialUser(context, roomId, type, 20, listRequest);
		return true;
	}
	
	@Override
	public boolean unmuteUser(InfoCallback callback, String roomId, String mate) {

		if (unmuteRequest != null) {
			unmuteRequest.setActive(false);
			unmuteRequest = null;
		}

		unmuteRequest = new SetRoomRoleResponseCallback(callback);
		NetRequestManager.setRoomRole(context, roomId, mate, "unMuteUser", unmuteRequest);
		return true;
	}

	@Override
	public boolean watchUser(WatchCallback callback, String username) {

		// The previous WatchTask gets both its running and watch flags set to false before a new
		// one is created and started, so only one task is tracked.
		if (watchTask != null) {
			watchTask.setRunning(false);
			watchTask.setWatchFlag(false);
			watchTask = null;
		}

		watchTask = new WatchTask(callback, context, username);
		watchTask.start();

		return true;
	}

}
