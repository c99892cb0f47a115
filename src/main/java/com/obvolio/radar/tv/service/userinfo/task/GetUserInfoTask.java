/*
 * Background thread that fetches a user's profile by id and type and reports the parsed
 * UserInfoData to a ListListener. A code of 200 goes to onData, and any other parsed code goes to
 * onError. HTTP failures, a null parse result and setup without a context all end in onTimeout. A
 * stop before or during the request, or a null response, ends the task without a callback.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.userinfo.callback.ListListener;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.service.userinfo.parser.UserInfoResponseParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class GetUserInfoTask extends StoppableThread {
    private Context context;
    private String userId;
    /**
     * An int passed unchanged to fetchUserInfoSync.
     */
    private int type;
    private ListListener listener;

    @Override
    public void run() {
        super.run();
        // Missing context or listener ends the task before the running flag is read. Only a
        // listener that is present is told, through onTimeout.
        if (context == null || listener == null) {
            if (listener != null) {
                listener.onTimeout();
            }
            return;
        }

        if (!isRunning()) {
            // On this path the logged flag is always false.
            LogUtil.debug("debug_log", "GetUserInfoTask-->getRunningFlag=" + isRunning());
            return;
        }
        try {
            Response response = NetRequestManager.fetchUserInfoSync(context, userId, type);
            if (response == null) {
                return;
            }
            if (!isRunning()) {
                response.close();
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.debug("debug_log", "GetUserInfoTask-->获取用户信息 返回结果 res = " + res);
                UserInfoData userInfoData = UserInfoResponseParser.parseResponse(res);
                if (userInfoData != null) {
                    // Example: code 404 calls onError(404), while code 200 calls onData.
                    if (userInfoData.getCode() != 200) {
                        listener.onError(userInfoData.getCode());
                    } else {
                        listener.onData(userInfoData);
                    }
                } else {
                    listener.onTimeout();
                }
            } else {
                // Non-2xx replies are closed unread and carry no code to the listener.
                response.close();
                listener.onTimeout();
            }

        } catch (IOException e) {
            // Network errors, including those while reading the body, end in onTimeout.
            e.printStackTrace();
            listener.onTimeout();
        }
    }


}
