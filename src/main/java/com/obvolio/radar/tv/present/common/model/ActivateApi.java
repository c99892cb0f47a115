/*
 * Wraps the shared client's activateDevice call, always passing the fixed action "activate", and
 * hands back its Observable for callers such as ActivatePresenter.
 */
package com.obvolio.radar.tv.present.common.model;

import com.obvolio.radar.tv.bean.ActivateDeviceResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

/**
 * 激活
 */

public class ActivateApi {

	private ObvoLioApi api;

	public ActivateApi() {
		api = ObvoLioApi.ApiFactory.getInstance();
	}

	public Observable<ActivateDeviceResponse> requestActivation() {
		return api.activateDevice("activate");
	}
}
