/*
 * Handles the reply to a user-list request and routes it to one of two ChannelListCallback
 * methods. When the body's "state" is true, its "data" array is parsed by BlockRecordParser and
 * delivered to onListLoaded. When state is false, onSuccess receives a RelationError holding the
 * server's code and message. Every failure, including network errors, a non-2xx status and
 * malformed JSON, is signalled as onSuccess(null), so a listener must treat a null argument as an
 * error. The body handling matches GetSpecialUserTask, which runs the same parse synchronously.
 */
package com.obvolio.radar.tv.service.room.request.callback;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.SpecialUserBean;
import com.obvolio.radar.tv.service.parse.BlockRecordParser;
import com.obvolio.radar.tv.service.callback2.ChannelListCallback;
import com.obvolio.radar.tv.service.relation.model.RelationError;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListResponseCallback extends CancelableCallback{
    private ChannelListCallback listener;

    public UserListResponseCallback(ChannelListCallback listener) {
        this.listener = listener;
    }
    @Override
    public void onFailure(Call call, final IOException e) {
        if(isActive() && listener != null){
            listener.onSuccess(null);
        }
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if(response == null){
            try {
                listener.onSuccess(null);
            }catch (Exception e){
                e.printStackTrace();
                if(isActive() && listener != null){
                    listener.onSuccess(null);
                }
            }
        }else {
            try {
                if(isActive()){
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        LogUtil.debug("debug_log", "WatchResponseCallback-->获取用户  res = " + res);
                        // The RelationError is built before state is checked but is only handed
                        // out when state is false; optInt and optString give 0 and an empty string
                        // when code or message is absent.
                        RelationError relationError = new RelationError();
                        JSONObject jsonObject = new JSONObject(res);
                        // getBoolean throws if "state" is missing or not boolean-like, which lands
                        // in the catch and becomes onSuccess(null).
                        boolean state = jsonObject.getBoolean("state");
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        relationError.setCode(code);
                        relationError.setReason(message);
                        relationError.setChecked(state);
                        if (state){
                            // For example, {"state":true,"data":[...]} reaches here; if "data" is
                            // absent or not an array, getJSONArray throws and the caller gets
                            // onSuccess(null) instead of a list.
                            JSONArray array = jsonObject.getJSONArray("data");
                            List<SpecialUserBean> records = BlockRecordParser.parseBlockRecords(array);
                            listener.onListLoaded(records);
                        }else{
                            listener.onSuccess(relationError);
                        }
                    }else {
                        if(isActive() && listener != null){
                            listener.onSuccess(null);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                if(isActive() && listener != null){
                    listener.onSuccess(null);
                }
            }finally {
                response.close();
            }
        }
    }
}
