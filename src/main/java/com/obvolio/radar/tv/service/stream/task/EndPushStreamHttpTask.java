/*
 * Background thread that ends a push stream over HTTP. It makes the blocking call
 * NetRequestManager.endPushStreamSync, parses the body with EndPushStreamResultParser and passes
 * the result to the listener. isRunning is checked again after each slow step, so a task stopped
 * mid-request delivers nothing afterward. Exceptions reach the listener as onError(null, "").
 */
package com.obvolio.radar.tv.service.stream.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.stream.listener.EndPushStreamListener;
import com.obvolio.radar.tv.service.stream.parser.EndPushStreamResultParser;
import com.obvolio.radar.tv.service.stream.result.EndPushStreamResult;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

/**
 * 下行推流任务
 */

public class EndPushStreamHttpTask extends StoppableThread {

	private Context context;
	private EndPushStreamListener listener;

	public EndPushStreamHttpTask(EndPushStreamListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void run() {
		// With no context no request can be built, so the listener, if present, is told at once.
		if (context == null) {
			if (null != listener) {
				listener.onError(null, "");
			}
			return;
		}
		if (isRunning()) {
			String jsonString = null;

			try {
				Response response = NetRequestManager.endPushStreamSync(context);
				// A null response sends neither a result nor an error, so the listener hears
				// nothing in that case.
				if (response != null && isRunning()) {
					// string() reads the whole body into memory and can be called only once per
					// response.
					jsonString = response.body().string();
					LogUtil.debug("debug_log", "EndPushStreamTask-->endPushStream:" + jsonString);
					EndPushStreamResult result = EndPushStreamResultParser.parseEndPushStreamResult(jsonString);
					// Checked again because parsing comes after a network wait during which the
					// task may have been stopped.
					if (isRunning()) {
						listener.onResult(result);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception after a stop is printed but not reported to the listener.
				if (isRunning()) {
					listener.onError(null, "");
				}
			}
		}
	}
}
