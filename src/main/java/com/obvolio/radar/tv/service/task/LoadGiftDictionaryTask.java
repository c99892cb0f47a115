package com.obvolio.radar.tv.service.task;

import android.content.Context;

import com.obvolio.radar.tv.dao.GiftItemDao;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.callback.GiftLoadListener;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.List;

/**
 * <p>
 * This task is used to load local gift dictionary data after we have
 * stored them. Send request failure callback or load all local data as
 * the response.
 * </p> 
 */
public class LoadGiftDictionaryTask extends StoppableThread {
    
    private GiftLoadListener listener;
    private Context context;

    public LoadGiftDictionaryTask(GiftLoadListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        setName("LoadGiftDictionaryTask");
    }

    /**
     * Execute this task.
     */
    @Override
    public void run() {
        if (context != null && listener != null) {
            // The flag is checked once, before the query. Stopping the thread after this point
            // does not prevent the listener call.
            if (isRunning()) {
                try {
                    List<GiftItemInfo> lNums = new GiftItemDao(context).queryAll();
                    // An empty table also clears the stored version, so the next fetch sends an
                    // empty version instead of the one from the last stored list.
                    if (lNums == null || lNums.size() == 0) {
                        listener.onError(null, "");
                        PrefsUtil.putString(context, "gift_version", "");
                    } else {
                        listener.onSuccess(lNums);
                    }
                } catch (Exception e) {
                    // errMsg is null here, unlike the other error paths, which pass an empty
                    // string.
                    e.printStackTrace();
                    listener.onError(e, null);
                }
            }
        } else if (listener != null) {
            listener.onError(null, "");
        }
    }
}
