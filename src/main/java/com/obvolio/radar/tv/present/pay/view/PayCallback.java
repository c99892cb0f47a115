package com.obvolio.radar.tv.present.pay.view;

/**
 * One success notification; this interface reports no failure.
 */
public interface PayCallback {

	void onPaySuccess();
}
