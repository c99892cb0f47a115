/*
 * Copies four string fields of an end-of-stream data object into an EndPushStreamInfo, and returns
 * null for a null object.
 */
package com.obvolio.radar.tv.service.stream.parser;

import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;

import org.json.JSONObject;

public class EndPushStreamInfoParser {

    public static EndPushStreamInfo parseEndPushStreamInfo(JSONObject object) {
        if (object == null) {
            return null;
        }

        EndPushStreamInfo endPushStreamInfo = new EndPushStreamInfo();
        try {
            // getString throws on a missing key, so fields are filled in order until the first
            // missing one. For example, without "like", views and coins are set while like and
            // stream_time stay unset.
            endPushStreamInfo.setViews(object.getString("views"));
            endPushStreamInfo.setCoins(object.getString("coins"));
            endPushStreamInfo.setLike(object.getString("like"));
            endPushStreamInfo.setStream_time(object.getString("stream_time"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return endPushStreamInfo;
    }
}
