package com.obvolio.radar.tv.service.stream.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.stream.listener.StartPushStreamListener;
import com.obvolio.radar.tv.service.stream.callback.StartPushStreamResponseCallback;

/**
 * 下行推流任务
 */

public class EndPushStreamTask extends StoppableThread {

	private StartPushStreamListener listener;
	private Context context;
	private String streamId;
	private String userId;
	private String token;
	private String deviceId;
	private String appVersion;
	private String channel;
	private StartPushStreamResponseCallback requestCallback;

	/**
	 * Only stores the request fields. The thread name makes this task identifiable among running
	 * threads.
	 */
	public EndPushStreamTask(StartPushStreamListener listener, Context context, String streamId, String userId, String token, String deviceId, String appVersion, String channel) {
		this.listener = listener;
		this.context = context;
		this.streamId = streamId;
		this.userId = userId;
		this.token = token;
		this.deviceId = deviceId;
		this.appVersion = appVersion;
		this.channel = channel;
		setName("EndPushStreamTask");
	}

	/**
	 * Passes the new running state to the outstanding callback and then drops the reference. Only
	 * the first state change after a request reaches that callback.
	 */
	@Override
	public void setRunning(boolean running) {
		super.setRunning(running);
		if (requestCallback != null) {
			requestCallback.setActive(running);
			requestCallback = null;
		}
	};

	@Override
	public void run() {
		if (context == null) {
			if (null != listener) {
				listener.onError(null, "");
			}
			return;
		}
		if (isRunning()) {
			// The callback is kept so setRunning can mark it inactive later. The result arrives
			// through the callback, not through run.
			requestCallback = new StartPushStreamResponseCallback(listener);
			NetRequestManager.startPushStream(context, streamId, userId, token, deviceId, appVersion, channel, requestCallback);
		}
	}

}
