/*
 * Background thread that fetches version information synchronously and hands it to a
 * UserActionListener. VersionParser parses the reply body. A parsed result whose state is true
 * goes to onData, and a false state passes its code to onError. A null response, a failed HTTP
 * status and a null parse result all become onTimeout. Stopping the thread before or after the
 * request suppresses every callback.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.userinfo.callback.UserActionListener;
import com.obvolio.radar.tv.service.userinfo.data.CheckUpdateData;
import com.obvolio.radar.tv.service.userinfo.parser.VersionParser;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

/**
 * Checks for an app update and ends in exactly one of onData, onError with the server code, or
 * onTimeout.
 */
public class CheckUpdateTask extends StoppableThread {
    private Context context;
    private UserActionListener listener;

    public CheckUpdateTask(Context context, UserActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            Response res = NetRequestManager.checkUpdateSync(context);
            // The Response object itself is logged here, before the null and running checks.
            LogUtil.debug("debug_log", "CheckUpdateTask-->检查更新response=" + res);
            // Stop is checked before null, so a stopped task stays silent even when the request
            // returned nothing. A non-null response is closed to free the connection.
            if (!isRunning()) {
                if (res != null) {
                    res.close();
                }
                return;
            }
            // Unlike GetContributeListTask, this task reports a null response as onTimeout rather
            // than ending silently.
            if (res == null) {
                listener.onTimeout();
                return;
            }
            if (res.isSuccessful()) {
                String result = res.body().string();
                LogUtil.debug("debug_log", "CheckUpdateTask--> 检查更新返回结果=" + result);
                CheckUpdateData checkUpdateData = VersionParser.parseVersionInfo(result);
                if (checkUpdateData != null) {
                    // Example: a parsed result with state false and code 401 calls onError(401).
                    if (checkUpdateData.isState()) {
                        listener.onData(checkUpdateData);
                    } else {
                        listener.onError(checkUpdateData.getCode());
                    }
                } else {
                    listener.onTimeout();
                }
            } else {
                res.close();
                listener.onTimeout();
            }

        } catch (Exception e) {
            // The catch takes Exception, so runtime errors from the parser also end in onTimeout.
            e.printStackTrace();
            listener.onTimeout();
        }


    }


}
