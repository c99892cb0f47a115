package com.obvolio.radar.tv.gift.codec;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes queued gifts for the send-gift request: one entry per gift id, in the order first sent,
 * with how many were sent: [{"id":3,"num":2}, ...].
 */
public class GiftListEncoder {

    public static String encode(List<GiftItemInfo> gifts) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        if (gifts != null) {
            for (GiftItemInfo gift : gifts) {
                if (gift != null) {
                    Integer n = counts.get(gift.getId());
                    counts.put(gift.getId(), n == null ? 1 : n + 1);
                }
            }
        }
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                array.put(new JSONObject().put("id", e.getKey()).put("num", e.getValue()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
