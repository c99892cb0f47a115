/*
 * Adds nothing to UserInfoListener; the controller implements it for room search results.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

public interface RoomListListener extends UserInfoListener{

}
