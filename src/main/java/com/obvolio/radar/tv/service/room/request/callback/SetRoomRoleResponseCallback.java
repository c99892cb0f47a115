/*
 * Handles the reply to a set-room-role request in the same way as the report callback. A
 * successful body is logged, parsed by RelationParser into a RelationResult and passed to
 * InfoCallback.onSuccess. Network failures, non-2xx statuses and exceptions are reported as
 * onFailure(null, ""). Outside the null-response branch, each delivery requires isActive(), and
 * the response is closed in finally.
 */
package com.obvolio.radar.tv.service.room.request.callback;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.callback2.InfoCallback;
import com.obvolio.radar.tv.service.relation.model.RelationResult;
import com.obvolio.radar.tv.service.relation.parser.RelationParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class SetRoomRoleResponseCallback extends CancelableCallback {
    private InfoCallback listener;
    public SetRoomRoleResponseCallback(InfoCallback listener) {
        this.listener = listener;
    }
    @Override
    public void onFailure(Call call, final IOException e) {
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
                if(isActive()){
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        // The action slot in this log line is always empty because this class
                        // holds no action; SetRoomRoleTask logs the real value.
                        LogUtil.debug("setRoomRole", "SetRoomRoleResponseCallback-->setRoomRole:action = " + "" + "; res : " + res);
                        RelationResult info = RelationParser.parse(res);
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
                // Body-read errors and RelationParser errors end up here and are reported exactly
                // like an HTTP failure.
                e.printStackTrace();
                if(isActive() && listener != null){
                    listener.onFailure(null,"");
                }
            }finally {
                // Closing here covers the success, failure, inactive and exception paths alike.
                response.close();
            }
        }
    }
}
