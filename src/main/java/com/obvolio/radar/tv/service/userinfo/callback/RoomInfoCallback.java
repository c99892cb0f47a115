/*
 * Callback delivering a CoinBalance on success, or an exception and message on failure.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

import com.obvolio.radar.tv.service.bean.CoinBalance;

public interface RoomInfoCallback {

	void onRoomInfo(CoinBalance balance);

	void onRoomInfoError(Exception e, String msg);
}
