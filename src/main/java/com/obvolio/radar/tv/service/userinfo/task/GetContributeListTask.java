/*
 * Background thread that fetches a room ranking for a user, token and type, then reports to a
 * UserBatchListener. ContributeListParser parses the body. A true state goes to onData, and a
 * false state sends the parsed code to onError. A stop during the request closes any response and
 * ends silently, as does a null response.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.userinfo.callback.UserBatchListener;
import com.obvolio.radar.tv.service.userinfo.data.ContributeListData;
import com.obvolio.radar.tv.service.userinfo.parser.ContributeListParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class GetContributeListTask extends StoppableThread {
    private Context context;
    private String userId;
    private String token;
    /**
     * Passed unchanged as the fourth argument of fetchRoomRankSync.
     */
    private String type;
    private UserBatchListener listener;

    public GetContributeListTask(Context context, String userId, String token, String type, UserBatchListener listener) {
        this.context = context;
        this.userId = userId;
        this.token = token;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            Response res = NetRequestManager.fetchRoomRankSync(context, userId, token, type);
            // Stop is checked before null, so the close runs only when a response exists.
            if (!isRunning()) {
                if (res != null) {
                    res.close();
                }
                return;
            }
            if (res == null) {
                return;
            }
            if (res.isSuccessful()) {
                String result = res.body().string();
                LogUtil.debug("debug_log", "GetContributeListTask-->贡献榜 返回结果= " + result);
                // The branch depends only on isState: for example, state false with code 500 calls
                // onError(500).
                ContributeListData contributeList = ContributeListParser.parseContributeList(result);
                if (contributeList.isState() == true) {
                    listener.onData(contributeList);
                } else {
                    listener.onError(contributeList.getCode());
                }

            } else {
                // HTTP errors and IOException both end in onTimeout, with no code.
                res.close();
                listener.onTimeout();
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onTimeout();
        }
    }

}
