package com.obvolio.radar.tv.service.stream.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.stream.listener.EndPushStreamListener;
import com.obvolio.radar.tv.service.stream.listener.RoomOnlineListener;
import com.obvolio.radar.tv.service.stream.listener.StartPushStreamListener;
import com.obvolio.radar.tv.service.stream.manager.PushStreamApi;
import com.obvolio.radar.tv.service.stream.manager.PushStreamManagerFactory;
import com.obvolio.radar.tv.service.stream.result.EndPushStreamResult;
import com.obvolio.radar.tv.service.stream.result.StartPushStreamResult;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * A live room's stream requests for its screen: go live (what 6 with the StartPushStreamResult,
 * -6 on failure), end the live (5 with the EndPushStreamResult, -5 on failure) and the room's
 * stream info (516 with the CodeResponseDataInfo, -516 on failure). Answers go to the screen's
 * handler; after release() none are sent.
 */
public class StreamController {

    public static final int MSG_START = 6;
    public static final int MSG_START_FAILED = -6;
    public static final int MSG_END = 5;
    public static final int MSG_END_FAILED = -5;
    public static final int MSG_STREAM_INFO = 516;
    public static final int MSG_STREAM_INFO_FAILED = -516;

    private static final String TAG = "StreamController";

    private Handler handler;
    private PushStreamApi api;
    private String[] lastStart;

    public StreamController(Context context, Handler handler) {
        this.handler = handler;
        this.api = (PushStreamApi) PushStreamManagerFactory.getInstance(context);
    }

    private void send(int what, Object obj) {
        Handler h = handler;
        if (h != null) {
            Message msg = h.obtainMessage(what, obj);
            h.sendMessage(msg);
        }
    }

    /**
     * Goes live with a topic and the place it is sent from.
     */
    public void start(String title, String country, String area, String city, String lng, String lat) {
        lastStart = new String[]{title, country, area, city, lng, lat};
        LogUtil.info(TAG, "start: " + title);
        api.startPushStream(new StartPushStreamListener() {
            @Override
            public void onResult(StartPushStreamResult result) {
                send(MSG_START, result);
            }

            @Override
            public void onError(Throwable e, String message) {
                send(MSG_START_FAILED, message);
            }
        }, title, country, area, city, lng, lat);
    }

    /**
     * Repeats the last go-live request; nothing happens before the first one.
     */
    public void retryStream() {
        if (lastStart != null) {
            start(lastStart[0], lastStart[1], lastStart[2], lastStart[3], lastStart[4], lastStart[5]);
        }
    }

    public void stopStream() {
        api.endPushStream(new EndPushStreamListener() {
            @Override
            public void onResult(EndPushStreamResult result) {
                send(MSG_END, result);
            }

            @Override
            public void onError(Throwable e, String message) {
                send(MSG_END_FAILED, message);
            }
        });
    }

    /**
     * Asks for a room's stream info (type as the server reads it: 1 entering, 2 leaving).
     */
    public void requestStreamInfo(String roomId, int type) {
        api.getRoomOnline(roomId, type, new RoomOnlineListener() {
            @Override
            public void onResult(CodeResponseDataInfo info) {
                send(MSG_STREAM_INFO, info);
            }

            @Override
            public void onError(Throwable e, String message) {
                send(MSG_STREAM_INFO_FAILED, message);
            }
        });
    }

    public void release() {
        handler = null;
    }
}
