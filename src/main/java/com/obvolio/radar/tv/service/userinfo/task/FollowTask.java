/*
 * Background thread that follows a user by calling followUserSync with the fixed action "follow"
 * and the target user id, then reports to a UserDetailCallback. A successful reply is copied from
 * JSON into ChangeFollowStateData and passed to onDetail. A failed HTTP status, a JSON error or an
 * IOException calls onDetailError("operation failure"). A null response or a stop request ends the
 * task silently.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.userinfo.callback.UserDetailCallback;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 关注任务
 */
public class FollowTask extends StoppableThread {
    private Context context;
    /**
     * Id of the user to follow, passed unchanged as the third argument of followUserSync.
     */
    private String userId;
    private UserDetailCallback listener;

    public FollowTask(Context context, String userId, UserDetailCallback listener) {
        this.context = context;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            // The running flag is read only before and after this call, so a stop during the
            // request takes effect once it returns.
            Response response = NetRequestManager.followUserSync(context, "follow", userId);
            if (response == null) {
                return;
            }
            // Closing before returning releases the connection for a task stopped mid-request.
            if (!isRunning()) {
                response.close();
                return;
            }
            if (response.isSuccessful()) {
                // string() consumes and closes the body, so this branch needs no close.
                String res = response.body().string();
                LogUtil.debug("follow", "FollowTask-->关注 返回结果=" + res);
                LogUtil.debug("debug_log", "FollowTask-->关注 返回结果=" + res);
                // Missing keys fall back to 0, false or empty text. Only unparseable JSON reaches
                // the inner catch, which reports an error to the listener.
                try {
                    JSONObject json = new JSONObject(res);
                    ChangeFollowStateData changeFollowStateData = new ChangeFollowStateData();
                    changeFollowStateData.setCode(json.optInt("code"));
                    changeFollowStateData.setState(json.optBoolean("state"));
                    changeFollowStateData.setMessage(json.optString("message"));
                    changeFollowStateData.setData(json.optString("data"));
                    // listener has no null check. A runtime exception thrown inside onDetail is
                    // also caught below and becomes onDetailError.
                    listener.onDetail(changeFollowStateData);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDetailError("operation failure");
                }
            } else {
                // Non-2xx replies are closed unread and reported with the same message as parse
                // failures.
                response.close();
                listener.onDetailError("operation failure");
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onDetailError("operation failure");
        }
    }


}
