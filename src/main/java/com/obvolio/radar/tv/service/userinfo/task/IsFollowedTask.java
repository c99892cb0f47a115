/*
 * Background thread that asks whether the given user is followed and passes the parsed
 * SimpleStateData to a UserStatusCallback. Missing setup, HTTP failures and IOException become
 * onStatusError(null, ""). A stop or a null response ends the task with no callback.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.userinfo.callback.UserStatusCallback;
import com.obvolio.radar.tv.service.userinfo.data.SimpleStateData;
import com.obvolio.radar.tv.service.userinfo.parser.StatusParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class IsFollowedTask extends StoppableThread {
    private Context context;
    private String userId;
    private UserStatusCallback listener;

    @Override
    public void run() {
        super.run();
        // Setup is checked before the running flag; with no listener the task simply ends.
        if (context == null || listener == null) {
            if (listener != null) {
                listener.onStatusError(null, "");
            }
            return;
        }
        if (!isRunning()) {
            return;
        }
        try {
            Response response = NetRequestManager.checkFollowSync(context, userId);
            // A stop during the request returns here with no callback.
            if (!isRunning()) {
                return;
            }

            if (response == null) {
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.debug("follow", "IsFollowedTask-->isFollowed--> 返回结果 res = " + res);
                // The parse result goes to onStatus unchecked, so a null from the parser reaches
                // the listener as null.
                SimpleStateData stateData = StatusParser.parseStatus(res);
                listener.onStatus(stateData);

            } else {
                response.close();
                if (listener != null) {
                    listener.onStatusError(null, "");
                }
            }
        } catch (IOException e) {
            // Also covers errors while reading the body.
            e.printStackTrace();
            if (listener != null) {
                listener.onStatusError(null, "");
            }
        }
    }


}
