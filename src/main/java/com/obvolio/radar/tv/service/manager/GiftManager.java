/*
 * Contract for obtaining the gift dictionary, from the server through fetchGifts or from local
 * storage through loadLocalGifts, each reporting to its own listener; release, from Releasable,
 * cancels pending work.
 */
package com.obvolio.radar.tv.service.manager;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.callback.GiftDictionaryListener;
import com.obvolio.radar.tv.service.callback.GiftLoadListener;

public interface GiftManager extends Releasable {
    
    public boolean fetchGifts(GiftDictionaryListener giftListener);
    
    public boolean loadLocalGifts(GiftLoadListener giftListener);
}
