/*
 * Adds nothing to UserInfoListener; the follower and favorite lists share an implementation of it.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

public interface RoomActionListener extends UserInfoListener {

}
