/*
 * Adds nothing to UserInfoListener; the user-info listener is implemented as this type.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

public interface ListListener extends UserInfoListener{


}
