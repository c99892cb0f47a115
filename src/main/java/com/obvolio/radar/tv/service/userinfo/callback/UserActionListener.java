/*
 * Adds nothing to UserInfoListener; the controller implements it for update-check results.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

public interface UserActionListener extends UserInfoListener {

}
