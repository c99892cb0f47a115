/*
 * Background thread that fetches the coin balance and passes a CoinBalance from StarCoinParser to
 * a RoomInfoCallback. Errors go to onRoomInfoError with an empty message. Only the IOException
 * path passes the exception itself; the others pass null. A stop or a null response ends the task
 * without a callback.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.parse.StarCoinParser;
import com.obvolio.radar.tv.service.userinfo.callback.RoomInfoCallback;
import com.obvolio.radar.tv.service.bean.CoinBalance;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class GetStarCoinTask extends StoppableThread {
    private Context context;
    private RoomInfoCallback listener;


    @Override
    public void run() {
        super.run();

        // Checked before the running flag, so missing setup is reported even for a stopped task,
        // but only when a listener exists to receive it.
        if (context == null || listener == null) {
            if (listener != null) {
                listener.onRoomInfoError(null, "");
            }
            return;
        }
        if (!isRunning()) {
            return;
        }

        try {
            //获取星币
            Response response = NetRequestManager.fetchCoinsSync(context);
            if (response == null) {
                return;
            }
            if (!isRunning()) {
                response.close();
                return;
            }

            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.debug("debug_log", "GetStarCoinTask--获取星币 返回结果=" + res);
                CoinBalance coinBalance = StarCoinParser.parseStarCoinInfo(res);
                // A null parse result is reported the same way as a failed HTTP status.
                if (coinBalance != null) {
                    listener.onRoomInfo(coinBalance);
                } else {
                    listener.onRoomInfoError(null, "");
                }
            } else {
                response.close();
                listener.onRoomInfoError(null, "");
            }

        } catch (IOException e) {
            // This path also covers errors while reading the body, not only while sending.
            e.printStackTrace();
            listener.onRoomInfoError(e, "");
        }
    }


}
