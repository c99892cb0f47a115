/*
 * Turns the outcome of the anchor report request into ReportCallback calls. A successful HTTP body
 * is logged, parsed by ReportParser and passed to onSuccess. Transport failures, non-2xx statuses
 * and any exception while reading or parsing all become onFailure(null, ""). Outside the
 * null-response branch, every delivery first requires isActive() to be true, and the response is
 * closed in every non-null path.
 */
package com.obvolio.radar.tv.service.room.request.callback;

import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.callback2.ReportCallback;
import com.obvolio.radar.tv.service.relation.parser.ReportParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class ReportResponseCallback extends CancelableCallback {
    private ReportCallback listener;

    public ReportResponseCallback(ReportCallback listener) {
        this.listener = listener;
    }
    @Override
    public void onFailure(Call call, final IOException e) {
        // A dropped connection or timeout reaches the listener with no detail, because the
        // IOException is not passed on.
        if(isActive() && listener != null){
            listener.onFailure(null,"");
        }
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if(response == null){
            try {
                listener.onFailure(null,"");
            }catch (Exception e){
                e.printStackTrace();
                if(isActive() && listener != null){
                    listener.onFailure(null,"");
                }
            }
        }else {
            try {
                // If the callback has been deactivated, the body is not read and nothing is
                // reported, but finally still closes the response.
                if(isActive()){
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        LogUtil.debug("debug_log", "ReportResponseCallback-->reportAnchor:" + res);
                        ReportResponseInfo info = ReportParser.parse(res);
                        if(listener != null){
                            listener.onSuccess(info);
                        }
                    }else {
                        if(isActive() && listener != null){
                            listener.onFailure(null,"");
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                if(isActive() && listener != null){
                    listener.onFailure(null,"");
                }
            }finally {
                // Runs on every outcome of the non-null branch, including the inactive case and
                // parse exceptions, so the connection is released.
                response.close();
            }
        }
    }
}
