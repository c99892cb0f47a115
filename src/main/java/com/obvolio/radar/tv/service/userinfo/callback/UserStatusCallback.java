/*
 * Callback that delivers SimpleStateData on success, or an exception and message on failure.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

import com.obvolio.radar.tv.service.userinfo.data.SimpleStateData;

public interface UserStatusCallback {

	void onStatus(SimpleStateData data);

	void onStatusError(Exception e, String msg);
}
