/*
 * Applies a room role change synchronously on a worker thread. roomId, userId and action are all
 * required, and a null context or any empty string triggers onFailure(null, "") without sending a
 * request. A successful reply is parsed by RelationParser and passed to InfoCallback.onSuccess. A
 * non-2xx status or a thrown exception ends in onFailure, while a stop detected after the request
 * ends silently.
 */
package com.obvolio.radar.tv.service.room.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.callback2.InfoCallback;
import com.obvolio.radar.tv.service.relation.model.RelationResult;
import com.obvolio.radar.tv.service.relation.parser.RelationParser;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

public class SetRoomRoleTask extends StoppableThread {
    private Context context;
    private InfoCallback listener;
    private String roomId;
    private String userId;
    private String action;

    public SetRoomRoleTask(InfoCallback listener, Context context, String roomId, String userId, String action) {
        this.listener = listener;
        this.context = context;
        this.roomId = roomId;
        this.userId = userId;
        this.action = action;
    }
    @Override
    public void run() {
        if(context == null || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(action)){
            if(listener != null){
                listener.onFailure(null,"");
            }
        }else{
            if (isRunning()) {
                try {
                    Response response = NetRequestManager.setRoomRoleSync(context,roomId,userId,action);
                    // task stopped or no response: finish without notifying
                    if(!isRunning() || response == null){
                        return;
                    }
                    if(response.isSuccessful()){
                        String res = response.body().string();
                        // Unlike SetRoomRoleResponseCallback, this logs the real action value
                        // together with the reply.
                        LogUtil.debug("setRoomRole", "SetRoomRoleTask-->setRoomRole:action = " + action+"; res : " + res);
                        RelationResult info = RelationParser.parse(res);
                        if(listener != null){
                            listener.onSuccess(info);
                            // Returning here skips the fallback onFailure below; without it every
                            // success would also be reported as a failure.
                            return;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(listener != null){
                    listener.onFailure(null,"");
                }
            }
        }
    }
}
