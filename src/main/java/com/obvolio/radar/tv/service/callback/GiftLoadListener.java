/*
 * Result sink for reading stored gifts: the stored items, or an error with a possibly null
 * exception and message.
 */
package com.obvolio.radar.tv.service.callback;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public interface GiftLoadListener {

    public void onSuccess(List<GiftItemInfo> giftItemList);

    public void onError(Exception ex, String errMsg);
}
