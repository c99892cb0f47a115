/*
 * Thread that submits NetRequestManager.startPushStream with a topic and location (country, area,
 * city, lng, lat); despite the class name, that is the call made. The call is asynchronous: run
 * returns once the request is queued, and the outcome reaches the listener through a
 * StartPushStreamResponseCallback. The callback is kept in a field so that setRunning can pass the
 * running flag on to it.
 */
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
	private String topic;
	private String country;
	private String area;
	private String city;
	private String lng;
	private String lat;
	private StartPushStreamResponseCallback requestCallback;

	public EndPushStreamTask(StartPushStreamListener listener, Context context, String topic, String country, String area, String city, String lng, String lat) {
		this.listener = listener;
		this.context = context;
		this.topic = topic;
		this.country = country;
		this.area = area;
		this.city = city;
		this.lng = lng;
		this.lat = lat;
		setName("EndPushStreamTask");
	}

	/**
	 * Passes the flag to the pending callback through setActive and then drops the reference. Only
	 * the first setRunning call after run reaches that callback.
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
			// Created and stored before the request is issued, so that a setRunning call made
			// while the request is in flight can reach it.
			requestCallback = new StartPushStreamResponseCallback(listener);
			NetRequestManager.startPushStream(context, topic, country, area, city, lng, lat, requestCallback);
		}
	}

}
