/*
 * Receives whole successful room gift replies from RoomGiftPresenter; auth errors arrive through
 * AuthErrorListener.
 */
package com.obvolio.radar.tv.present.live.view;

import com.obvolio.radar.tv.bean.RoomGiftListResponse;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface RoomGiftView extends AuthErrorListener {
    void showRoomGifts(RoomGiftListResponse giftListResponse);
}
