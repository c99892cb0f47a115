/*
 * Three outcomes: an error code, a timeout, or data whose type T each implementer casts.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

public interface UserInfoListener {

	void onError(int code);

	void onTimeout();

	<T> void onData(T data);

}
