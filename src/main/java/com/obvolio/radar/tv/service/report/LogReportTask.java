/*
 * Sends one log report synchronously with the app context and the current uid, then logs the
 * response body. Without an app context it does nothing. IOExceptions are printed rather than
 * rethrown, so a failed report is dropped without retry.
 */
package com.obvolio.radar.tv.service.report;

import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class LogReportTask implements Runnable {
    /**
     * These nine strings go to reportLogSync in this order, after the uid; LogDispatcher fills
     * them by position.
     */
    private String eventName, category, param1,
            param2, param3, param4, param5, param6, param7;

    private String tag = "LogReportTask";

    public LogReportTask(String eventName, String category,String param1,
                         String param2, String param3,String param4,
                         String param5,String param6, String param7) {
        this.eventName = eventName;
        this.category = category;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;
        this.param7 = param7;
    }

    @Override
    public void run() {
        Context context = App.getAppContext();
        if (context != null) {

            try {
                // Blocking call; it runs on the LogDispatcher thread, not on the caller's thread.
                // The signed-in user's uid, also before the profile has loaded.
                Response response = NetRequestManager.reportLogSync(context,
                        App.getCurrentUid(),
                        eventName, category,
                        param1, param2, param3,
                        param4, param5, param6, param7);


                // string() reads the full body into memory before it is logged.
                String result = response.body().string();

                LogUtil.info(tag,tag + "-->logReport:" + result);

                response.close();

            } catch (IOException e) {
                // Only IOException is caught here; because LogDispatcher uses submit, any other
                // exception is captured in the unread Future instead of killing the worker thread.
                e.printStackTrace();
            }
        }
    }
}
