/*
 * Implements the push-stream API by handing each request to a per-request callback or task that it
 * keeps in fields. Ending a stream and fetching the room's online count go through
 * NetRequestManager with a fresh response callback, while starting a stream builds and starts an
 * EndPushStreamTask. Before each new request of a kind, the previous callback or task of that kind
 * is deactivated, so only the latest one can report to its listener. release() deactivates and
 * drops every held task and callback, and shuts down the executor if one is set.
 */
package com.obvolio.radar.tv.service.stream.manager;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.stream.callback.EndPushStreamResponseCallback;
import com.obvolio.radar.tv.service.stream.callback.RoomOnlineResponseCallback;
import com.obvolio.radar.tv.service.stream.callback.SendGiftResponseCallback;
import com.obvolio.radar.tv.service.stream.callback.StartPushStreamResponseCallback;
import com.obvolio.radar.tv.service.stream.listener.EndPushStreamListener;
import com.obvolio.radar.tv.service.stream.listener.RoomOnlineListener;
import com.obvolio.radar.tv.service.stream.listener.StartPushStreamListener;
import com.obvolio.radar.tv.service.stream.task.EndPushStreamHttpTask;
import com.obvolio.radar.tv.service.stream.task.EndPushStreamMinaTask;
import com.obvolio.radar.tv.service.stream.task.EndPushStreamTask;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.concurrent.ExecutorService;

public class PushStreamManagerImpl implements PushStreamApi {

    /**
     * Passed unchanged to NetRequestManager and to each start task.
     */
    private Context mContext = null;
    private EndPushStreamMinaTask streamSession;
    private ExecutorService executor = null;
    private EndPushStreamHttpTask streamTask = null;
    private EndPushStreamTask startPushStreamTask = null;
    private StartPushStreamResponseCallback startPushStreamCallback;
    private EndPushStreamResponseCallback endPushStreamCallback;
    private SendGiftResponseCallback sendGiftCallback;
    private RoomOnlineResponseCallback roomOnlineCallback;
    private PushStreamManagerImpl self = PushStreamManagerImpl.this;

    PushStreamManagerImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void release() {
        // shutdown() lets work already submitted finish but accepts no new work. The field is
        // cleared either way.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;

        if (streamTask != null) {
            streamTask.setRunning(false);
            streamTask = null;
        }
        if (startPushStreamTask != null) {
            startPushStreamTask.setRunning(false);
            startPushStreamTask = null;
        }
        if (streamSession != null) {
            streamSession.setRunning(false);
            streamSession = null;
        }
        // setActive(false) makes any reply still in flight skip its listener, because each
        // callback checks isActive() before reporting. Clearing the field lets the next request
        // start fresh.
        if (startPushStreamCallback != null) {
            startPushStreamCallback.setActive(false);
            startPushStreamCallback = null;
        }
        if (endPushStreamCallback != null) {
            endPushStreamCallback.setActive(false);
            endPushStreamCallback = null;
        }
        if (roomOnlineCallback != null) {
            roomOnlineCallback.setActive(false);
            roomOnlineCallback = null;
        }
        if (sendGiftCallback != null) {
            sendGiftCallback.setActive(false);
            sendGiftCallback = null;
        }
        self = null;
    }

    /**
     * 退出推流接口
     */
    @Override
    public boolean endPushStream(EndPushStreamListener callback) {
        if (callback == null) {
            LogUtil.info("PushStreamManagerImpl", "endPushStreamTask.callback.null.");
            return false;
        }
        // Deactivating the previous callback means that when two end requests overlap, only the
        // newer one's listener hears back.
        if (this.endPushStreamCallback != null) {
            this.endPushStreamCallback.setActive(false);
            this.endPushStreamCallback = null;
        }
        this.endPushStreamCallback = new EndPushStreamResponseCallback(callback);

        // Returns true once the request is handed off; the outcome arrives later through the
        // listener.
        NetRequestManager.endPushStream(mContext, endPushStreamCallback);
        return true;
    }


    @Override
    public boolean startPushStream(StartPushStreamListener callback, String topic, String country,
                                   String area, String city, String lng, String lat) {
        if (callback == null) {
            LogUtil.info("PushStreamManagerImpl", "startPushStream.callback.null.");
            return false;
        }
        // Stops any previous start task before creating the new one, so a repeated call replaces a
        // task rather than adding one.
        if (startPushStreamTask != null) {
            startPushStreamTask.setRunning(false);
            startPushStreamTask = null;
        }

        // The task gets the listener and all location fields as given; none of them are validated
        // here.
        startPushStreamTask = new EndPushStreamTask(callback, mContext, topic, country, area, city, lng, lat);
        startPushStreamTask.start();
        return true;
    }

    @Override
    public void getRoomOnline(String roomId, int type, RoomOnlineListener roomOnlineListener) {
        if (roomOnlineListener == null) {
            LogUtil.info("PushStreamManagerImpl", "getRoomOnline.callback.null.");
        }
        // Only the newest online-count request reports, because the previous callback is
        // deactivated before the new one is sent.
        if (this.roomOnlineCallback != null) {
            this.roomOnlineCallback.setActive(false);
            this.roomOnlineCallback = null;
        }
        this.roomOnlineCallback = new RoomOnlineResponseCallback(roomOnlineListener);

        // Returns nothing; results and failures arrive only through the listener.
        NetRequestManager.fetchRoomOnlineCount(mContext, roomId, type, this.roomOnlineCallback);
    }
}
