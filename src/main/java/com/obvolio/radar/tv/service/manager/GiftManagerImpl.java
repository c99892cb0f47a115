/*
 * Carries out gift dictionary work for GiftManager. fetchGifts issues a network request whose
 * reply goes through a GiftDictionaryResponseCallback, and loadLocalGifts starts a
 * LoadGiftDictionaryTask thread. Each keeps one current operation per kind: starting a new one
 * first deactivates the previous callback or stops the previous task, so only the newest listener
 * receives results. release deactivates both.
 */
package com.obvolio.radar.tv.service.manager;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.callback.GiftDictionaryListener;
import com.obvolio.radar.tv.service.callback.GiftLoadListener;
import com.obvolio.radar.tv.service.dictionary.GiftDictionaryResponseCallback;
import com.obvolio.radar.tv.service.task.GetGiftDictionaryTask;
import com.obvolio.radar.tv.service.task.LoadGiftDictionaryTask;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.concurrent.ExecutorService;

/**
 * Describe: Implementation of {@link GiftManager}.
 *
 */
public class GiftManagerImpl implements GiftManager {

    private GiftDictionaryResponseCallback fetchCallback;
    
    private ExecutorService executor = null;

    private Context context;

    private GetGiftDictionaryTask fetchTask = null;

    private LoadGiftDictionaryTask loadTask = null;

    private GiftManagerImpl self = this;

    public GiftManagerImpl(Context context) {
        this.context = context;
    }
    
    @Override
    public void release() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;
        // Stopping the task only works if its run has not yet passed its isRunning check; a query
        // already under way still reports to its listener.
        if (loadTask != null) {
            loadTask.setRunning(false);
            loadTask = null;
        }
        if (fetchCallback != null) {
            fetchCallback.setActive(false);
            fetchCallback = null;
        }
        self = null;
    }

    @Override
    public boolean fetchGifts(GiftDictionaryListener giftListener) {
        // A deactivated callback still processes a late reply, including saving the version and
        // items, but stays silent; for example, with fetch A then fetch B, a late reply to A is
        // stored while only B's listener is notified.
        if (fetchCallback != null) {
            fetchCallback.setActive(false);
            fetchCallback = null;
        }
        fetchCallback = new GiftDictionaryResponseCallback(giftListener);
        // The saved version is sent with each request; LoadGiftDictionaryTask resets it to an
        // empty string when local storage holds no items.
        String giftVersion = PrefsUtil.getString(context, "gift_version");
        NetRequestManager.requestGiftDictByIds(context, "all", giftVersion, fetchCallback);
        return true;
    }

    @Override
    public boolean loadLocalGifts(GiftLoadListener giftListener) {
        if (loadTask != null) {
            loadTask.setRunning(false);
            loadTask = null;
        }
        // A new thread is made on every call because a Thread can be started only once.
        loadTask = new LoadGiftDictionaryTask(giftListener, context);
        loadTask.start();
        return false;
    }
}
