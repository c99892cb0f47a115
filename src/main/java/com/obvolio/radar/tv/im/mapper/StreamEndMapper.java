/*
 * Wraps a finished stream's views, coins, stream time and likes in a new map under the single key
 * data.
 */
package com.obvolio.radar.tv.im.mapper;

import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;

import java.util.HashMap;
import java.util.Map;

public class StreamEndMapper {
    /**
     * A null endInfo throws NullPointerException at the first getter.
     */
    public static Map<String, Object> toStreamEndMap(EndPushStreamInfo endInfo) {

        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> map = new HashMap<>();

        dataMap.put("views", endInfo.getViews());
        dataMap.put("coins", endInfo.getCoins());
        dataMap.put("stream_time", endInfo.getStream_time());
        dataMap.put("like", endInfo.getLike());

        map.put("data", dataMap);
        return map;
    }
}
