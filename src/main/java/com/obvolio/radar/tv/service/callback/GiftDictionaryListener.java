/*
 * Result sink for a server gift fetch: the item list on success, or an error with a possibly null
 * exception and a message.
 */
package com.obvolio.radar.tv.service.callback;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public interface GiftDictionaryListener {

    public void onSuccess(List<GiftItemInfo> giftItemList);

    public void onError(Exception ex, String errMsg);
}
