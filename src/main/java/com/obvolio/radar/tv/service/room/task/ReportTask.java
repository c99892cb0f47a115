/*
 * Sends the anchor report synchronously on a worker thread and reports the result through
 * ReportCallback. A null context or an empty anchorId fails at once without a request. A
 * successful reply is parsed by ReportParser and passed to onSuccess. A non-2xx status or an
 * exception falls through to onFailure(null, ""), and a task that is not running at the start
 * reports nothing.
 */
package com.obvolio.radar.tv.service.room.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.callback2.ReportCallback;
import com.obvolio.radar.tv.service.relation.parser.ReportParser;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

public class ReportTask extends StoppableThread {
    private Context context;
    private ReportCallback listener;
    private String anchorId;

    public ReportTask(ReportCallback listener, Context context, String anchorId) {
        this.listener = listener;
        this.context = context;
        this.anchorId = anchorId;
    }
    @Override
    public void run() {
        if(context == null || TextUtils.isEmpty(anchorId)){
            if(listener != null){
                listener.onFailure(null,"");
            }
        }else{
            if (isRunning()) {
                try {
                    Response response = NetRequestManager.reportUserSync(context,"1",anchorId,"","");
                    // no response or task stopped: finish without notifying
                    if(response == null || !isRunning()){
                        return;
                    }
                    if(response.isSuccessful()){
                        String res = response.body().string();
                        LogUtil.debug("debug_log", "ReportTask-->reportAnchor:" + res);
                        ReportResponseInfo info = ReportParser.parse(res);
                        if(listener != null){
                            listener.onSuccess(info);
                            // This early return keeps the shared onFailure below from running
                            // after a success; a non-2xx status skips it, and so does a null
                            // listener on success.
                            return;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Reached after a non-2xx status or a caught exception, so both cases produce the
                // same empty failure.
                if(listener != null){
                    listener.onFailure(null,"");
                }
            }
        }
    }
}
