/*
 * Background thread that fetches a user's ranking between a start time and an end time and reports
 * to a FollowListener. PeriodRankParser parses the body. Success depends on whether a user list is
 * present, not on a state or code field. A null parse result, an HTTP failure or an IOException
 * becomes onTimeout.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.userinfo.callback.FollowListener;
import com.obvolio.radar.tv.service.userinfo.data.UserListData;
import com.obvolio.radar.tv.service.userinfo.parser.PeriodRankParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class GetPeriodRankTask extends StoppableThread {
    private Context context;
    private String userId;
    private String token;
    private String startTime;



    private String endTime;
    private FollowListener listener;

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            Response res = NetRequestManager.fetchRankSync(context, userId, token, startTime, endTime);
            // A stop during the request closes any response and ends with no callback.
            if (!isRunning()) {
                if (res != null) {
                    res.close();
                }
                return;
            }
            // A null response ends the task without a callback.
            if (res == null) {
                return;
            }
            if (res.isSuccessful()) {
                String result = res.body().string();
                LogUtil.debug("debug_log", "GetPeriodRankTask-->" + " 时间段 返回结果= " + result);
                UserListData userListData = PeriodRankParser.parsePeriodRank(result);
                // Example: a non-null user list gives onData even when the code is not 200, while
                // a null list with code 500 gives onError(500).
                if (userListData == null) {
                    listener.onTimeout();
                } else if (userListData.getUsers()!= null) {
                    listener.onData(userListData);
                } else {
                    listener.onError(userListData.getCode());
                }
            } else {
                res.close();
                listener.onTimeout();
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onTimeout();
        }
    }

}
