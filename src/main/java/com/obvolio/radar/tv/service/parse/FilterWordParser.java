/*
 * Collects the sensitive-word lists from the "chat" and "default" arrays into a map keyed
 * "sensitive_word_chat" and "sensitive_word_default". It also logs how long this took in
 * milliseconds.
 */
package com.obvolio.radar.tv.service.parse;

import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterWordParser {

    public static Map<String, List<String>> parseFilterWords(JSONObject jsonObject) {
        final long startTime = System.currentTimeMillis();
        List<String> list = new ArrayList<>();
        List<String> defList = new ArrayList<>();
        Map<String, List<String>> map = new HashMap<>();
        JSONArray jsonArray = null;
        try {
            // A key is added only when its array exists, so a response with just "chat" gives a
            // one-entry map. An existing but empty array still maps to an empty list.
            jsonArray = jsonObject.optJSONArray("chat");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String str = jsonArray.getString(i);
                    // Empty strings are dropped, so ["a","","b"] gives [a, b].
                    if (str != null && str.length() != 0) {
                        list.add(str);
                    }
                }
                map.put("sensitive_word_chat", list);
            }

            jsonArray = jsonObject.optJSONArray("default");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String str = jsonArray.getString(i);
                    if (str != null && str.length() != 0) {
                        defList.add(str);
                    }
                }
                map.put("sensitive_word_default", defList);
            }
            long endTime = System.currentTimeMillis();
            int value = (int) (endTime - startTime);
            LogUtil.debug("debug_log", "--> time =" + value);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.debug("debug_log", "-->FilterWordParser  E=" + e);
            // Any read failure discards both lists and returns null, even when "chat" had already
            // been collected.
            map = null;
        }
        return map;
    }
}
