/*
 * Starts the enter-room request for roomId asynchronously and lets WatchResponseCallback report
 * the outcome to the WatchCallback. run() only validates its inputs and enqueues the call, so the
 * thread ends before the reply arrives. setWatchFlag then toggles the active flag on that
 * callback.
 */
package com.obvolio.radar.tv.service.room.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.callback2.WatchCallback;
import com.obvolio.radar.tv.service.room.request.callback.WatchResponseCallback;
import com.obvolio.radar.tv.util.LogUtil;

public class WatchTask extends StoppableThread {
    private Context context;
    private WatchCallback listener;
    private String roomId;

    /**
     * Created inside run(), so it stays null until the task has run with valid input.
     */
    private WatchResponseCallback watchCallback;

    public WatchTask(WatchCallback listener,Context context,String roomId) {
        this.listener = listener;
        this.context = context;
        this.roomId = roomId;
        setName("WatchTask");
    }
    public void setWatchFlag(boolean flag){
        // Before run() has created the callback this does nothing, so a flag set too early is not
        // remembered.
        if(watchCallback != null){
            watchCallback.setActive(flag);
        }
    }
    @Override
    public void run() {
        if(context == null || TextUtils.isEmpty(roomId)){
            if(listener != null){
                listener.onFailure(null,"");
            }
        }else{
            LogUtil.info("WatchTask", "-->watch:WatchTask 1");
            if (isRunning()) {
                LogUtil.info("WatchTask", "-->watch:WatchTask 2");
                watchCallback = new WatchResponseCallback(listener);
                watchCallback.setActive(true);
                NetRequestManager.enterRoom(context,roomId,watchCallback);
                LogUtil.info("WatchTask", "-->watch:WatchTask 3");
            }
        }
    }
}
