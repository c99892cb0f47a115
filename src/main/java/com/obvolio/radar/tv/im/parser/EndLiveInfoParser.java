/*
 * Extracts end-of-live statistics from an IM message's remote extension. It returns a
 * StreamInfoBean only when "imMessageType" is the Integer 3 and "endLiveInfo" holds a map that
 * contains a "data" map; every other case yields null.
 */
package com.obvolio.radar.tv.im.parser;

import android.util.Log;

import com.obvolio.radar.tv.service.stream.model.StreamInfoBean;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class EndLiveInfoParser {
    /**
     * Returns null for a missing map, a wrong type, missing info or any cast failure, so callers
     * must check for null.
     */
    public static StreamInfoBean parse(IMMessage message) {
        Map<String, Object> map = message.getRemoteExtension();
        if (map != null && map.size() > 0) {
            Object msgType = map.get("imMessageType");
            if (msgType == null)
                return null;
            if (msgType instanceof Integer == false)
                return null;
            int msg = ((Integer) msgType).intValue();
            if (msg != 3)
                return null;
            Object endLiveInfo = map.get("endLiveInfo");
            if (endLiveInfo == null || endLiveInfo instanceof Map == false)
                return null;
            Map<?, ?> endLiveInfoMap = (Map<?, ?>) endLiveInfo;
            try {
                // A missing "data" map throws NullPointerException at the first get, and a value
                // of the wrong type throws ClassCastException. Both land in the catch, and the
                // method then returns null.
                Map<?, ?> values = (Map<?, ?>) endLiveInfoMap.get("data");
                StreamInfoBean streamInfoBean = new StreamInfoBean();
                // views, like, stream_time and coins are stored as strings in tag, notice, extra
                // and summary, so a numeric JSON value fails its cast.
                streamInfoBean.setTag((String) values.get("views"));
                streamInfoBean.setNotice((String) values.get("like"));
                streamInfoBean.setExtra((String) values.get("stream_time"));
                streamInfoBean.setSummary((String) values.get("coins"));
                Log.d("debug_log", "parse: " + streamInfoBean.getTag());
                Log.d("debug_log", "parse: " + streamInfoBean.getNotice());
                Log.d("debug_log", "parse: " + streamInfoBean.getExtra());
                Log.d("debug_log", "parse: " + streamInfoBean.getSummary());
                return streamInfoBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
