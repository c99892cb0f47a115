/*
 * Copies one ad JSON object into a RoomStatsBean, storing each key through a differently named
 * setter: for example "id" goes to type, "uid" to rank and "image_url" to label.
 */
package com.obvolio.radar.tv.service.parse;

import com.obvolio.radar.tv.service.bean.RoomStatsBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AdParser {
    public static RoomStatsBean parseAd(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        RoomStatsBean adItem = new RoomStatsBean();
        try {
            adItem.setType(jsonObject.optInt("id"));
            adItem.setLevel(jsonObject.optInt("evenid"));
            // "title" is the only required key. If it is missing, the exception leaves type and
            // level set and every later field at its default, and the partial bean is still
            // returned.
            adItem.setTitle(jsonObject.getString("title"));
            adItem.setScore(jsonObject.optInt("type"));
            adItem.setRank(jsonObject.optInt("uid"));
            adItem.setFlag(jsonObject.optInt("width"));
            adItem.setIndex(jsonObject.optInt("height"));
            adItem.setOrder(jsonObject.optInt("share"));
            adItem.setLabel(jsonObject.optString("image_url"));
            adItem.setTag(jsonObject.optString("redirect_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adItem;
    }
}
