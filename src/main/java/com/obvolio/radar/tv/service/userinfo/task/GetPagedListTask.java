/*
 * Starts an asynchronous room search from a JSON parameter object and lets a SearchCallback
 * deliver results to a RoomListListener. run reads skwd, page and stype and hands a new callback
 * to searchRoom, so results arrive later through that callback. setRunning forwards the running
 * flag to the callback, which lets a stop silence a search already in flight.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.userinfo.callback.RoomListListener;
import com.obvolio.radar.tv.service.userinfo.callback2.SearchCallback;

import org.json.JSONObject;

public class GetPagedListTask extends StoppableThread {
    private JSONObject params;

    private Context context;
    private RoomListListener listener;
    private SearchCallback innerCallback;

    public GetPagedListTask(Context context, JSONObject params, RoomListListener listener) {
        // Stores the application context rather than the caller's, so a pending search does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void setRunning(boolean running) {
        super.setRunning(running);
        if (innerCallback != null) {
            innerCallback.setActive(running);
            // The reference is cleared after forwarding, so only the first setRunning call after a
            // search reaches that callback.
            innerCallback = null;
        }

    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {

            // optString gives empty text for a missing key, so a missing page is sent as an empty
            // string.
            String skwd = params.optString("skwd");
            String page = params.optString("page");
            String stype = params.optString("stype");
            innerCallback = new SearchCallback(listener);
            NetRequestManager.searchRoom(context, skwd, page, stype, innerCallback);

        } catch (Exception e) {
            // Exceptions thrown while starting the search, such as from a null params object, end
            // in onTimeout.
            e.printStackTrace();
            listener.onTimeout();
        }

    }

}
