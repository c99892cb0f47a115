/*
 * Callback that delivers ChangeFollowStateData through onDetail, or an error message through
 * onDetailError.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;

public interface UserDetailCallback {

	void onDetail(ChangeFollowStateData data);

	void onDetailError(String msg);
}
