/*
 * Passes relation actions (report, mute, unmute, block, user list, watch) from callers to the
 * shared RelationManager. It turns each asynchronous answer into a Message on the Handler given at
 * construction. Each public method hands one of the callback objects to the manager. When the
 * answer arrives, that callback posts a fixed what code on success, or the negated code on
 * failure, with the result or error object as obj.
 */
package com.obvolio.radar.tv.service.relation.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.service.base.ServiceContext;
import com.obvolio.radar.tv.service.bean.SpecialUserBean;
import com.obvolio.radar.tv.service.bean.WatchResponseInfo;
import com.obvolio.radar.tv.service.callback2.ChannelListCallback;
import com.obvolio.radar.tv.service.callback2.InfoCallback;
import com.obvolio.radar.tv.service.callback2.ReportCallback;
import com.obvolio.radar.tv.service.callback2.WatchCallback;
import com.obvolio.radar.tv.service.relation.manager.RelationManager;
import com.obvolio.radar.tv.service.relation.manager.RelationManagerProvider;
import com.obvolio.radar.tv.service.relation.model.RelationError;
import com.obvolio.radar.tv.service.relation.model.RelationResult;

import java.util.List;

public class RelationHandler extends ServiceContext {

	/**
	 * Comes from RelationManagerProvider and stays null when the constructor gets a null Context;
	 * each request method then skips the manager call.
	 */
	private RelationManager manager;
	
	public RelationHandler(Context context, Handler handler) {
		super(context, handler);
		// The provider returns a Releasable; the cast holds because the only instance it ever
		// creates is a RelationManagerImpl.
		manager = (RelationManager) RelationManagerProvider.getManager(context);
	}

	/**
	 * report
	 */
	public ReportCallback reportCallback = new ReportCallback() {

		@Override
		public void onSuccess(ReportResponseInfo result) {
			// Success posts 350 with the ReportResponseInfo as obj; the failure branch below posts
			// -350 with the Exception and does not forward the text message.
			Message msg = getHandler().obtainMessage(350, result);
			getHandler().sendMessage(msg);
		}

		@Override
		public void onFailure(Exception error, String msg) {
			Message emsg = getHandler().obtainMessage(-350, error);
			getHandler().sendMessage(emsg);
		}

	};

	/**
	 * Returns false only when there is no manager; otherwise it returns whatever reportRelation
	 * reports.
	 */
	public boolean report(String sourceUserId, String targetUserId, String reason) {
		if (manager != null) {
			return manager.reportRelation(reportCallback, sourceUserId, targetUserId, reason);
		}
		return false;
	}

	/**
	 * special user list callback.
	 */
	private ChannelListCallback listCallback = new ChannelListCallback() {

		@Override
		public void onSuccess(RelationError result) {
			// A RelationError outcome goes out as -513, while a loaded list arrives through
			// onListLoaded as 513 with the List<SpecialUserBean> as obj.
			Message msg = getHandler().obtainMessage(-513, result);
			getHandler().sendMessage(msg);
		}

		@Override
		public void onListLoaded(List<SpecialUserBean> result) {
			Message msg = getHandler().obtainMessage(513, result);
			getHandler().sendMessage(msg);
		}

	};

	/**
	 * mute request callback.
	 */
	public InfoCallback muteCallback = new InfoCallback() {

		@Override
		public void onSuccess(RelationResult result) {
			Message msg = getHandler().obtainMessage(353, result);
			getHandler().sendMessage(msg);
		}

		@Override
		public void onFailure(Exception error, String msg) {
			Message emsg = getHandler().obtainMessage(-353, error);
			getHandler().sendMessage(emsg);
		}

	};

	/**
	 * mute a user in a specific room.
	 */
	public boolean mute(String roomId, String mate) {
		if (manager != null) {
			return manager.muteUser(muteCallback, roomId, mate);
		}
		return false;
	}
	
	/**
	 * Per-request callback that writes its stored string into RelationResult.data before posting
	 * 352, so the receiver can read it back with getData(); failures post -352 with the Exception.
	 */
	private class BlockCallback implements InfoCallback {

		private final String username;
		
		public BlockCallback(String username) {
			this.username = username;
		}
		
		@Override
		public void onSuccess(RelationResult result) {
			result.setData(username);
			Message msg = getHandler().obtainMessage(352, result);
			getHandler().sendMessage(msg);
		}

		@Override
		public void onFailure(Exception error, String msg) {
			Message emsg = getHandler().obtainMessage(-352, error);
			getHandler().sendMessage(emsg);
		}
	};
	/**
	 * block request callback.
	 */
	public InfoCallback blockCallback = new InfoCallback() {

		@Override
		public void onSuccess(RelationResult result) {
			Message msg = getHandler().obtainMessage(352, result);
			getHandler().sendMessage(msg);
		}

		@Override
		public void onFailure(Exception error, String msg) {
			Message emsg = getHandler().obtainMessage(-352, error);
			getHandler().sendMessage(emsg);
		}

	};

	public boolean block(String roomId, String mate) {
		if (manager != null) {
			// A new BlockCallback is built on every call, so each response carries the string
			// passed to its own constructor.
			BlockCallback callback = new BlockCallback(roomId);
			return manager.setBlackList(callback, roomId, mate);
		}
		return false;
	}
	
	public boolean loadList(String roomId, int type) {
		if (manager != null) {
			// The list arrives later through listCallback as a 513 or -513 message.
			manager.loadUserList(roomId, type, listCallback);
		}
		return true;
	}

	private InfoCallback followCallback = new InfoCallback() {

		@Override
		public void onSuccess(RelationResult result) {
			Message msg = getHandler().obtainMessage(514, result);
			getHandler().sendMessage(msg);
		}

		@Override
		public void onFailure(Exception error, String msg) {
			Message emsg = getHandler().obtainMessage(-514, error);
			getHandler().sendMessage(emsg);
		}

	};

	/**
	 * unmute a user in a specific room.
	 */
	public boolean unmute(String roomid, String mate) {
		if (manager != null) {
			manager.unmuteUser(unmuteCallback, roomid, mate);
		}
		return true;
	}

	/**
	 * unmute request callback.
	 */
	private InfoCallback unmuteCallback = new InfoCallback() {

		@Override
		public void onSuccess(RelationResult result) {
			// Unmute results are posted with the same codes, 514 and -514, that followCallback
			// uses.
			Message msg = getHandler().obtainMessage(514, result);
			getHandler().sendMessage(msg);
		}

		@Override
		public void onFailure(Exception error, String msg) {
			Message emsg = getHandler().obtainMessage(-514, error);
			getHandler().sendMessage(emsg);
		}

	};

	/**
	 * Watcher
	 */
	private WatchCallback watchCallback = new WatchCallback() {

		@Override
		public void onFailure(Exception error, String msg) {
			Message emsg = getHandler().obtainMessage(-515, error);
			getHandler().sendMessage(emsg);
		}

		@Override
		public void onSuccess(WatchResponseInfo result) {
			// Watch results post 515 with the WatchResponseInfo; failures post -515 with the
			// Exception.
			Message msg = getHandler().obtainMessage(515, result);
			getHandler().sendMessage(msg);
		}
	};

	/**
	 * watch the user
	 */
	public boolean watch(String roomId) {
		if (manager != null) {
			// Each call restarts watching, because the manager stops any tracked WatchTask before
			// starting a new one for this roomId.
			manager.watchUser(watchCallback, roomId);
		}
		return true;
	}

	public void release() {
		if (null != manager) {
			// Releases the single manager held by RelationManagerProvider, so it also cancels
			// requests started through any other RelationHandler sharing it.
			manager.release();
		}
	}
}
