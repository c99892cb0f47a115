/*
 * Sends one activation request through ActivateApi, doing the network work on the io scheduler and
 * handling results on the Android main thread. Every outcome is only logged, and nothing reaches a
 * view or a caller.
 */
package com.obvolio.radar.tv.present.common2;

import com.obvolio.radar.tv.bean.ActivateDeviceResponse;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.common.model.ActivateApi;
import com.obvolio.radar.tv.util.LogUtil;

import rx.Subscriber;

/**
 * 激活
 */
public class ActivatePresenter extends BasePresenter {

	private ActivateApi activateApi;

	public ActivatePresenter() {
		activateApi = new ActivateApi();
	}

	public void initSubscriptions() {
		activateApi.requestActivation().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						// The raw Subscriber receives Object, so the value is cast to the
						// activation response type before it is logged.
						handleResponse((ActivateDeviceResponse) o);
					}

					@Override
					public void onCompleted() {
						LogUtil.debug("debug_log", "ActivatePresent--> onCompleted() ");
					}

					@Override
					public void onError(Throwable throwable) {
						LogUtil.debug("debug_log", "ActivatePresent--> onError() ");
					}

					// Logs the server's message and code; no branch depends on either value.
					public void handleResponse(ActivateDeviceResponse activateDeviceResponse) {
						LogUtil.debug("debug_log", "ActivatePresent--> onNext()  activateDeviceResponse.getMessage()= " + activateDeviceResponse.getMessage() +
								"activateDeviceResponse.getCode() = " + activateDeviceResponse.getCode());
					}
				});

	}
}
