/*
 * Background thread that fetches the follow list for a user id and token, parses it with
 * MyFansParser and reports to a RoomActionListener. The parsed code alone decides success: 200
 * goes to onData, and any other code goes to onError with that code. A stop after the request
 * closes the response silently. A null response ends the task with no callback.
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

public class GetMyFavoritesTask extends StoppableThread {
    private Context context;
    private String userId;
    private String token;
    private RoomActionListener listener;

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            //获取我的关注或者关注我的
            Response response = NetRequestManager.fetchMyFollowSync(context, userId, token);
            // A null response returns before the stop check and calls no listener.
            if (response == null) {
                return;
            }
            // Closed here because the body is never read on this path.
            if (!isRunning()) {
                response.close();
                return;
            }
            if (response.isSuccessful()) {
                // string() reads and closes the body in one call.
                String res = response.body().string();
                LogUtil.debug("debug_log", "GetMyFavoritesTask--> 获取我的关注或者关注我的 结果=" + res);
                if (res != null) {
                    MyFansInfoData myFansInfoData = MyFansParser.parseMyFans(res);
                    if (myFansInfoData != null) {
                        // Example: a parsed code of 200 reaches onData, while 403 reaches
                        // onError(403).
                        if (myFansInfoData.getCode() == 200) {
                            if (myFansInfoData.getCode() == 200) {
                                listener.onData(myFansInfoData);
                            } else {
                                listener.onError(myFansInfoData.getCode());
                            }
                        } else {
                            listener.onError(myFansInfoData.getCode());
                        }
                    } else {
                        // A null parse result is reported as onTimeout, with no code.
                        listener.onTimeout();
                    }
                } else {
                    listener.onTimeout();
                }
            } else {
                // The unread body is closed and reported as onTimeout, so no HTTP status code
                // reaches the listener.
                response.close();
                listener.onTimeout();
            }
        } catch (IOException e) {
            // Network errors while sending or while reading the body both end in onTimeout.
            e.printStackTrace();
            listener.onTimeout();
        }
    }


}
