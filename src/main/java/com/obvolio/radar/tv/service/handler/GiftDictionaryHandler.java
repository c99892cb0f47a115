/*
 * Bridges the shared gift manager to an Android Handler. loadGifts and loadLocalGifts forward to
 * the manager with inner listeners that turn each result into a Message posted to the handler
 * given at construction. Server fetches post what 100 with the list or -100 with the message text;
 * local loads post 101 or -101. The exception passed to onError is never forwarded. release
 * releases the shared manager, which cancels its current callback and task for every user of that
 * instance.
 */
package com.obvolio.radar.tv.service.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.service.base.ServiceContext;
import com.obvolio.radar.tv.service.callback.GiftDictionaryListener;
import com.obvolio.radar.tv.service.callback.GiftLoadListener;
import com.obvolio.radar.tv.service.manager.GiftManager;
import com.obvolio.radar.tv.service.manager.GiftManagerHolder;

import java.util.List;

/**
 * Describe :  For handler process
 *
 */
public class GiftDictionaryHandler extends ServiceContext {
    
    private GiftManager manager;
    
    private GiftDictionaryListener giftListener = new GiftDictionaryListener() {
        @Override
        public void onSuccess(List<GiftItemInfo> giftItemList) {
            // obtainMessage takes a Message from the pool with this what code and the list as obj;
            // sendMessage queues it for the handler's thread.
            Message message = getHandler().obtainMessage(100, giftItemList);
            getHandler().sendMessage(message);
        }

        @Override
        public void onError(Exception ex, String errMsg) {
            // Only errMsg travels in the message, so the receiver gets an empty string or null and
            // no exception.
            Message message = getHandler().obtainMessage(-100, errMsg);
            getHandler().sendMessage(message);
        }
    };
    
    private GiftLoadListener loadListener = new GiftLoadListener() {
        @Override
        public void onSuccess(List<GiftItemInfo> giftItemList) {
            Message message = getHandler().obtainMessage(101, giftItemList);
            getHandler().sendMessage(message);
        }

        @Override
        public void onError(Exception ex, String errMsg) {
            Message message = getHandler().obtainMessage(-101, errMsg);
            getHandler().sendMessage(message);
        }
    };

    public GiftDictionaryHandler(Context context, Handler handler) {
        super(context, handler);
        // The holder returns a Releasable, so it is cast here; a null context yields a null
        // manager, which is why each method checks manager first.
        manager = (GiftManager) GiftManagerHolder.getInstance(context);
    }
    
    public boolean loadGifts() {
        if (manager != null) {
            // Returns the manager's answer; GiftManagerImpl.fetchGifts returns true once the
            // request is issued.
            return manager.fetchGifts(giftListener);
        }
        return false;
    }
    
    public boolean loadLocalGifts() {
        if (manager != null) {
            return manager.loadLocalGifts(loadListener);
        }
        return false;
    }
    
    public void release() {
        if (manager != null) {
            manager.release();
        }
    }
}
