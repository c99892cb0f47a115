/*
 * Callback for a count request: a long on success, or an exception and message on failure.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

public interface CountCallback {

	void onCount(long count);

	void onCountError(Exception e, String msg);
}
