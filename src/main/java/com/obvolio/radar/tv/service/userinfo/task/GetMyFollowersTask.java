/*
 * Background thread that fetches the followers of a user with fetchMyFansSync and reports to a
 * RoomActionListener. MyFansParser parses the body, the same parser used for the follow list, and
 * the parsed code decides between onData and onError. HTTP failures, a null parse result and
 * IOException end in onTimeout. A null response or a stop during the request ends the task
 * silently, closing any response it holds.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.userinfo.callback.RoomActionListener;
import com.obvolio.radar.tv.service.userinfo.data.MyFansInfoData;
import com.obvolio.radar.tv.service.userinfo.parser.MyFansParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class GetMyFollowersTask extends StoppableThread {
    private String userId;
    private String token;
    private RoomActionListener listener;
    private Context context;

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }

        try {
            //获取我的关注或者关注我的
            Response res = NetRequestManager.fetchMyFansSync(context, userId, token);
            // Null is tested before the stop flag, so a null response never needs closing.
            if (res == null) {
                return;
            }
            if (!isRunning()) {
                res.close();
                return;
            }
            if (res.isSuccessful()) {
                // Reads and closes the body in one call.
                String result = res.body().string();
                LogUtil.debug("debug_log", "GetMyFolloersTask--> 获取我的关注或者关注我的 结果=" + result);
                if (result != null) {
                    MyFansInfoData myFansInfoData = MyFansParser.parseMyFans(result);
                    if (myFansInfoData != null) {
                        // Code 200 is the only success. Other codes go to onError unchanged, while
                        // network failures use onTimeout, so the two stay distinguishable.
                        if (myFansInfoData.getCode() == 200) {
                            listener.onData(myFansInfoData);
                        } else {
                            listener.onError(myFansInfoData.getCode());
                        }
                    } else {
                        // A null parse result has no code to report and ends in onTimeout.
                        listener.onTimeout();
                    }
                } else {
                    listener.onTimeout();
                }
            } else {
                // A non-2xx reply is closed unread. Its HTTP status is not passed on, unlike a
                // parsed code.
                res.close();
                listener.onTimeout();
            }
        } catch (IOException e) {
            // Covers failures both in sending the request and in reading the body.
            e.printStackTrace();
            listener.onTimeout();
        }
    }


}
