/*
 * Turns an ad-list JSON response into a SearchResultBean whose items are RoomStatsBean entries
 * built by AdParser. The String overload parses the text and hands off to the JSONObject overload.
 * That overload copies the envelope fields and then walks the "data" array.
 */
package com.obvolio.radar.tv.service.parse;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.RoomStatsBean;
import com.obvolio.radar.tv.service.bean.SearchResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListResponseParser {
    /**
     * Returns null for null or empty text, and also for text that is not valid JSON, because the
     * parse exception is caught and bean stays null.
     */
    public static SearchResultBean parseAdList(String str) {
        if (!TextUtils.isEmpty(str)) {
            SearchResultBean bean = null;
            try {
                bean = parseAdList(new JSONObject(str));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return bean;
        }
        return null;
    }

    public static SearchResultBean parseAdList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SearchResultBean searchResultBean = new SearchResultBean();

        try {
            // The envelope fields go into differently named setters: "state" is stored as hasMore
            // and "code" as page.
            searchResultBean.setHasMore(jsonObject.optBoolean("state"));
            searchResultBean.setPage(jsonObject.optInt("code"));
            searchResultBean.setMessage(jsonObject.optString("message"));
            JSONArray items = jsonObject.optJSONArray("data");
            ArrayList<RoomStatsBean> list = new ArrayList<>();
            // setItems runs only after the loop, so an element that is not an object throws past
            // it and no item list is stored at all. A missing or empty array stores an empty list.
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item != null) {
                        RoomStatsBean adItem = AdParser.parseAd(item);
                        list.add(adItem);
                    }
                }
            }
            searchResultBean.setItems(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return searchResultBean;
    }

}
