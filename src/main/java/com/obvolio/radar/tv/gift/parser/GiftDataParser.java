/*
 * Turns the dictGift reply's data text into a GiftData using org.json, handing each list entry to
 * GiftItemParser and dropping entries it returns null for. Empty text, or text that is not a JSON
 * object, gives null. A valid object without "list" gives a GiftData that is not successful and
 * has only its version set.
 */
package com.obvolio.radar.tv.gift.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.gift.data.GiftData;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the gift dictionary (the data of the dictGift reply): {"version": "...", "list": [gift,
 * ...]}, each gift as GiftItemParser reads it. Returns null for empty or broken input.
 */
public class GiftDataParser {

    public static GiftData parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(data);
            GiftData giftData = new GiftData();
            // optString gives an empty string when "version" is missing, so the version is never
            // null here.
            giftData.setVersion(object.optString("version"));
            JSONArray array = object.optJSONArray("list");
            if (array != null) {
                List<GiftItemInfo> items = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    GiftItemInfo item = GiftItemParser.parseGiftItem(array.optJSONObject(i));
                    // Skipped entries shrink the list: five entries with one null result give four
                    // gifts.
                    if (item != null) {
                        items.add(item);
                    }
                }
                giftData.setGiftItems(items);
                // Set even when "list" is an empty array, so a dictionary with no gifts still
                // counts as successful.
                giftData.setSuccess(true);
            }
            return giftData;
        } catch (JSONException e) {
            return null;
        }
    }
}
