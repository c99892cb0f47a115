/*
 * Builds a GiftItemInfo from one JSON object by copying each key with the opt getters. Missing
 * keys therefore become 0, false or an empty string instead of failing, and a null input gives
 * null.
 */
package com.obvolio.radar.tv.gift.parser;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftItemParser {


    public static GiftItemInfo parseGiftItem(JSONObject jsonObject) {
        GiftItemInfo giftItemInfo = null;
        if (jsonObject != null) {
            giftItemInfo = new GiftItemInfo();

            try {

                giftItemInfo.setId(jsonObject.optInt("id"));
                giftItemInfo.setName(jsonObject.optString("name"));
                giftItemInfo.setPrice(jsonObject.optInt("price"));
                giftItemInfo.setExp(jsonObject.optInt("exp"));
                giftItemInfo.setType(jsonObject.optInt("type"));
                giftItemInfo.setIcon(jsonObject.optString("icon"));
                giftItemInfo.setMsg_icon(jsonObject.optString("msg_icon"));
                giftItemInfo.setImage(jsonObject.optString("image"));
                giftItemInfo.setMessage(jsonObject.optString("message"));
                giftItemInfo.setGiftTag(jsonObject.optString("gift_tag"));
                giftItemInfo.setRandom(jsonObject.optBoolean("is_random"));
                // The list is set only when dynamic_image is an array; otherwise it stays null.
                // The database string form is never filled here. If reading an element throws, the
                // catch prints the exception and the object filled so far is still returned.
                JSONArray array = jsonObject.optJSONArray("dynamic_image");
                if (array != null) {
                    List<String> dynamicImages = new ArrayList<String>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        dynamicImages.add(array.getString(i));
                    }
                    giftItemInfo.setDynamic_image(dynamicImages);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return giftItemInfo;
    }

}
