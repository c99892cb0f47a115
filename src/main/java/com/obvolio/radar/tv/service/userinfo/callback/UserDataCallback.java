/*
 * Callback that delivers ChangeFollowStateData on success, or only a message string on failure.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;

public interface UserDataCallback {

	void onUserData(ChangeFollowStateData data);

	void onUserDataError(String msg);
}
