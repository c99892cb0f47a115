/*
 * Builds a NearbyResponseData from JSON text: the top-level isEnd, moreHash and token values, plus
 * an optional module whose profile and hashgroup entries DiscoverListParser turns into typed
 * lists. Null is returned for null or empty input and for text that does not parse as a JSON
 * object, so callers must check for null before using the result.
 */
package com.obvolio.radar.tv.bean.nearby;

import android.text.TextUtils;

import com.obvolio.radar.tv.bean.nearby.bean.NearbyHashgroup;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyProfile;
import com.obvolio.radar.tv.bean.nearby.data.NearbyModule;
import com.obvolio.radar.tv.bean.nearby.data.NearbyResponseData;
import com.obvolio.radar.tv.service.parse.discover.json.DiscoverListParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyResponseDataParser {
    public static NearbyResponseData parse(String data) {
        NearbyResponseData result = null;
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(data))
            return null;
        try {
            NearbyResponseData nearbyResponseData = new NearbyResponseData();
            JSONObject nearbyJson = new JSONObject(data);
            // The opt accessors do not throw on absent keys: a missing flag reads as false and a
            // missing token as an empty string.
            nearbyResponseData.setEnd(nearbyJson.optBoolean("isEnd"));
            nearbyResponseData.setMoreHash(nearbyJson.optBoolean("moreHash"));
            nearbyResponseData.setToken(nearbyJson.optString("token"));

            // If module is absent or is not an object, no module is set and getNearbyModule stays
            // null.
            JSONObject moduleJson = nearbyJson.optJSONObject("module");
            if (moduleJson != null) {
                NearbyModule nearbyModule = null;
                if (!"[]".equals(moduleJson.toString())) {
                    nearbyModule = new NearbyModule();
                    ArrayList profileList = DiscoverListParser.parseDiscoverList(moduleJson,
                            "profile",
                            NearbyProfile.class);
                    ArrayList hashgroupList = DiscoverListParser
                            .parseDiscoverList(moduleJson,
                                    "hashgroup",
                                    NearbyHashgroup.class);
                    nearbyModule.setNearbyProfiles(profileList);
                    nearbyModule.setNearbyHashgroups(hashgroupList);
                }
                // nearbyModule can be null at this point, so a present module key does not
                // guarantee a module object.
                nearbyResponseData.setNearbyModule(nearbyModule);
            }
            result = nearbyResponseData;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
