/*
 * Callback that delivers ChangeFollowStateData on success, or only an error message on failure.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;

public interface UserListCallback {

	void onUserList(ChangeFollowStateData data);

	void onUserListError(String msg);
}
