/*
 * Keeps one FetchAddressTask at a time. Each fetchAddress call signals the previous task to stop,
 * then starts a new thread for the given location. release signals the current task and drops it.
 */
package com.obvolio.radar.tv.service.location.fetcher;

import android.content.Context;
import android.location.Location;

import com.obvolio.radar.tv.service.location.callback.GeocodeCallback;
import com.obvolio.radar.tv.service.location.task.FetchAddressTask;

public class AddressFetcherImpl implements AddressFetcher {

    private Context context;

    private FetchAddressTask task;

    public AddressFetcherImpl(Context context) {
        this.context = context;
    }

    @Override
    public void fetchAddress(Location location, GeocodeCallback callback) {
        // The old task is signalled before the field is overwritten, so a replaced task is never
        // left running untracked.
        if (task!=null) {
            task.setRunning(false);
            task = null;
        }
        task = new FetchAddressTask(context, location, callback);
        task.start();
    }

    @Override
    public void release() {
        if (task!=null) {
            task.setRunning(false);
            task = null;
        }
    }
}
