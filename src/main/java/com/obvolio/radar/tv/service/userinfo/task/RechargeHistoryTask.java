/*
 * Background thread that fetches a user's recharge records and reports parsed RechargeHistoryData
 * to a MessageListener. OrderListParser turns the body into the data object, and its state flag
 * decides success. A null parse result, a failed HTTP status or an IOException becomes onTimeout.
 * A stop or a null response ends the task with no callback.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.userinfo.callback.MessageListener;
import com.obvolio.radar.tv.service.userinfo.data.RechargeHistoryData;
import com.obvolio.radar.tv.service.userinfo.parser.OrderListParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class RechargeHistoryTask extends StoppableThread{
    private Context context;
    private String userId;
    /**
     * Package-private, unlike the other fields, so code in the same package can assign it
     * directly.
     */
    MessageListener listener;
    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            Response res = NetRequestManager.fetchRechargeRecordsSync(context,userId);
            // Stop is checked before null; a stopped task returns here with no callback.
            if (!isRunning()) {
                return;
            }
            if (res == null) {
                return;
            }
            if (res.isSuccessful()) {
                String result = res.body().string();
                LogUtil.debug("debug_log", "RechargeHistoryTask-->获取充值记录 结果=" + result);
                RechargeHistoryData rechargeHistoryData = OrderListParser.parseOrderList(result);
                // Example: state true reaches onData whatever the code, and state false with code
                // 500 reaches onError(500).
                if (rechargeHistoryData == null) {
                    listener.onTimeout();
                } else if (rechargeHistoryData.isState() == true) {
                    listener.onData(rechargeHistoryData);
                } else {
                    // With state false, a code other than 200 goes to onError. A false state still
                    // carrying 200 has no useful code and is reported as onTimeout.
                    int code = rechargeHistoryData.getCode();
                    if (code != 200) {
                        listener.onError(code);
                    } else {
                        listener.onTimeout();
                    }
                }
            } else {
                 // A non-2xx reply is closed unread and reported without its HTTP status.
                 res.close();
                 listener.onTimeout();
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onTimeout();
        }
    }
}
