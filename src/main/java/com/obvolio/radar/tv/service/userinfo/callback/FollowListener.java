/*
 * Adds nothing to UserInfoListener; the period-rank listener is implemented as this type.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

public interface FollowListener extends UserInfoListener {

	
}
