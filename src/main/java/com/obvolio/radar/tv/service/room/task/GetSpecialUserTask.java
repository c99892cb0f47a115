/*
 * Fetches one page of users of a given type synchronously on its own thread and parses the JSON
 * reply with the same state/code/message/data handling as UserListResponseCallback. A list reply
 * goes to onListLoaded, and a false state goes to onSuccess with a RelationError. isRunning() is
 * checked before the request and again before the reply is read, so a stopped task makes no
 * further calls. Unlike the asynchronous callback, an unsuccessful status, a null response or an
 * exception produces no listener call at all.
 */
package com.obvolio.radar.tv.service.room.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.bean.SpecialUserBean;
import com.obvolio.radar.tv.service.parse.BlockRecordParser;
import com.obvolio.radar.tv.service.callback2.ChannelListCallback;
import com.obvolio.radar.tv.service.relation.model.RelationError;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSpecialUserTask extends StoppableThread {
    private Context context;
    private ChannelListCallback listener;
    private String userType;
    private int pageIndex;
    @Override
    public void run() {
        super.run();
        if (isRunning()) {
            try {
                // Requests page pageIndex with a fixed page size of 20.
                Response response = NetRequestManager.fetchSpecialUserSync(context,userType,pageIndex,20);
                if(response != null){
                    if(isRunning() && response.isSuccessful()){
                        String res = response.body().string();
                        LogUtil.debug("debug_log", "GetSpecialUserTask-->获取" + userType + "用户  res = " + res);
                        RelationError relationError = new RelationError();
                        JSONObject jsonObject = new JSONObject(res);
                        boolean state = jsonObject.getBoolean("state");
                        int code  = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        relationError.setCode(code);
                        relationError.setReason(message);
                        relationError.setChecked(state);
                        if (state){
                            JSONArray array = jsonObject.getJSONArray("data");
                            List<SpecialUserBean> records = BlockRecordParser.parseBlockRecords(array);
                            listener.onListLoaded(records);
                        }else{
                            listener.onSuccess(relationError);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are only printed and the listener is not notified, so a caller waiting on
                // it gets no reply.
                e.printStackTrace();
            }
        }
    }
}
