/*
 * Adds nothing to UserInfoListener; the controller implements it for user-info updates.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

public interface SearchListener extends UserInfoListener {

}
