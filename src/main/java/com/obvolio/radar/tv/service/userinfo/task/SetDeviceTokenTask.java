/*
 * Background thread that registers a push device token with setPushTokenSync and only logs the
 * reply. It has no listener, so success and failure show only in the debug log and in printed
 * stack traces.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class SetDeviceTokenTask extends StoppableThread {
    private String token;
    private Context context;


    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }

        try {
            //设置用户的推送消息设备token
            Response response = NetRequestManager.setPushTokenSync(context, token);
            // A stop during the request closes any response it got, then returns.
            if (!isRunning()) {
                if (response != null) {
                    response.close();
                }
                return;
            }
            if (response == null) {
                return;
            }
            if (response.isSuccessful()) {
                // string() reads and closes the body, while the error branch closes it unread.
                String res = response.body().string();
                LogUtil.debug("debug_log", "SetDeviceTokenTask-->设置消息推送Token 返回结果=" + res);
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
