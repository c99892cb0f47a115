/*
 * Thread that sends a go-live request over the long socket connection instead of plain HTTP. It
 * fills GoLiveParams with the stream, user, token, device, app version and channel. It encodes
 * those as a query string and wraps them in a Request whose head names the command "http_post". It
 * then hands the Request to the LongConnManager singleton. Only failures reach the listener from
 * here: a socket exception through the attached ExceptionCallback, or a local exception through
 * the catch.
 */
package com.obvolio.radar.tv.service.stream.task;

import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.api2.GoLiveParams;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.stream.listener.StartPushStreamListener;
import com.obvolio.radar.tv.util.LogUtil;
import com.jalrino.socket.LongConnManager;
import com.jalrino.socket.SocketTags;
import com.jalrino.socket.bean.callback.ExceptionCallback;
import com.jalrino.socket.bean.request.Head;
import com.jalrino.socket.bean.request.Request;

/**
 * 下行推流任务
 */

public class EndPushStreamMinaTask extends StoppableThread {

	private StartPushStreamListener listener;
	private Context context;
	private String streamId;
	private String userId;
	private String token;
	private String deviceId;
	private String appVersion;
	private String channel;

	public EndPushStreamMinaTask(StartPushStreamListener listener, Context context, String streamId, String userId, String token, String deviceId, String appVersion, String channel) {
		this.listener = listener;
		this.context = context;
		this.streamId = streamId;
		this.userId = userId;
		this.token = token;
		this.deviceId = deviceId;
		this.appVersion = appVersion;
		this.channel = channel;
		// Named so that this thread can be recognized in thread dumps and logs.
		setName("EndPushStreamMinaTask");
	}

	@Override
	public void run() {
		if (context == null) {
			if (null != listener) {
				listener.onError(null, "");
			}
			return;
		}
		if (isRunning()) {
			try {
				// The params are built from the application context. The context passed to the
				// constructor only decides whether run proceeds.
				GoLiveParams params = new GoLiveParams(App.getAppContext());
				params.goLive(streamId, userId, token, deviceId, appVersion, channel);
				String body = params.toQueryString();
				Request request = new Request();
				request.setBody(body);
				Head head = new Head();
				head.setCmd("http_post");
				// req_id is the current time in milliseconds as a string, while time is the same
				// clock in whole seconds; for example 123456789 ms gives req_id "123456789" and
				// time 123456.
				head.setReq_id("" + System.currentTimeMillis());
				head.setTime(System.currentTimeMillis() / 1000);
				request.setHead(head);
				// Called by the socket layer if sending fails, possibly after run has returned. It
				// logs the failure and forwards the exception and its message.
				request.setCallback(new ExceptionCallback() {

					@Override
					public void onException(Exception e) {
						LogUtil.error("EndPushStreamTask", SocketTags.HTTP_TAG + "mina onFailure" + e.getMessage());
						listener.onError(e, e.getMessage());
					}
				});
				// Checked again so that a stop requested while the request was being built skips
				// the send.
				if (isRunning()) {
					LongConnManager.getInstance(App.getAppContext()).send(request);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Unlike the HTTP task, this path reports the error even if the task has already
				// been stopped.
				listener.onError(null, "");
			}
		}
	}
}
