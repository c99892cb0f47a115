/*
 * Adds nothing to UserInfoListener; the controller implements it for contribute-list results.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

public interface UserBatchListener extends UserInfoListener {

}
