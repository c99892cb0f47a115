/*
 * Reports the result of the request that WatchTask starts through NetRequestManager.enterRoom. A
 * successful body is logged, parsed by WatchResponseParser and given to WatchCallback.onSuccess,
 * and every other outcome becomes onFailure(null, ""). Only onFailure checks isActive(), while
 * onResponse delivers regardless of the active flag, so WatchTask.setWatchFlag affects only
 * transport-failure reports.
 */
package com.obvolio.radar.tv.service.room.request.callback;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.WatchResponseInfo;
import com.obvolio.radar.tv.service.parse.WatchResponseParser;
import com.obvolio.radar.tv.service.callback2.WatchCallback;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class WatchResponseCallback extends CancelableCallback {
    private WatchCallback listener;

    public WatchResponseCallback(WatchCallback listener) {
        this.listener = listener;
    }
    @Override
    public void onFailure(Call call, final IOException e) {
        // The exception message is logged but not passed on, so the listener sees the same empty
        // failure as for every other error.
        LogUtil.debug("debug_log", "WatchResponseCallback-->watch:" + e.getMessage());
        if(isActive() && listener != null){
            listener.onFailure(null,"");
        }
    }
    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        LogUtil.debug("debug_log", "WatchResponseCallback-->watch:");
        if(response == null){
            try {
                listener.onFailure(null,"");
            }catch (Exception e){
                e.printStackTrace();
                if(listener != null){
                    listener.onFailure(null,"");
                }
            }
        }else {
            try {
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    LogUtil.debug("debug_log", "WatchResponseCallback-->watch:" + res);
                    WatchResponseInfo info = WatchResponseParser.parseWatchResponse(res);
                    if(listener != null){
                        listener.onSuccess(info);
                    }
                }else {
                    // On a non-2xx status the response is closed here, before the listener is
                    // told.
                    response.close();
                    if(listener != null){
                        listener.onFailure(null,"");
                    }
                }
            }catch (Exception e){
                // Body-read and parse errors are reported as a failure without consulting
                // isActive().
                e.printStackTrace();
                if(listener != null){
                   listener.onFailure(null,"");
                }
            }
        }
    }
}
