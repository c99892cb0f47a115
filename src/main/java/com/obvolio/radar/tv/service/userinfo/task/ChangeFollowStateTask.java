/*
 * Background thread that sends a follow request synchronously with a token and a user id, then
 * reports to a UserDataCallback. run stops early whenever the StoppableThread is no longer
 * running. It parses a successful reply into ChangeFollowStateData for onUserData. Every other
 * outcome becomes onUserDataError with the text "operation failure". A null response ends the task
 * without any callback.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.userinfo.callback.UserDataCallback;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public class ChangeFollowStateTask extends StoppableThread {
    /**
     * Passed as the second argument of followUserSync; FollowTask passes the literal "follow" in
     * that same position.
     */
    private String token;
    private String userId;
    private UserDataCallback listener;
    private Context context;

    public ChangeFollowStateTask(Context context, String token, String userId, UserDataCallback listener) {
        this.context = context;
        this.token = token;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void run() {
        // super.run() runs before the running flag is read, so a task stopped before it starts
        // makes no request.
        super.run();
        if (!isRunning()) {
            return;
        }

        try {
            Response response = NetRequestManager.followUserSync(context, token, userId);
            if (response == null) {
                return;
            }
            // Checked again after the blocking call: a task stopped during the request closes the
            // response and calls no listener.
            if (!isRunning()) {
                response.close();
                return;
            }
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it, so the success path needs no
                // explicit close.
                String res = response.body().string();
                LogUtil.debug("follow", "ChangeFollowStateTask-->是否关注 返回结果=" + res);
                // Missing keys fall back to 0, false or empty text. A JSON error is caught here,
                // printed and reported to the listener as an error.
                try {
                    JSONObject json = new JSONObject(res);
                    ChangeFollowStateData changeFollowStateData = new ChangeFollowStateData();
                    changeFollowStateData.setCode(json.optInt("code"));
                    changeFollowStateData.setState(json.optBoolean("state"));
                    changeFollowStateData.setMessage(json.optString("message"));
                    changeFollowStateData.setData(json.optString("data"));
                    // listener is used without a null check, so callers must pass one. An
                    // exception thrown from onUserData is caught by the inner catch and also
                    // reported as an error.
                    listener.onUserData(changeFollowStateData);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onUserDataError("operation failure");
                }
            } else {
                response.close();
                listener.onUserDataError("operation failure");
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onUserDataError("operation failure");
        }
    }


}
