/*
 * Converts the switch response JSON into GetSwitchResponseData using org.json's opt getters, which
 * return false, 0 or an empty string for missing keys instead of throwing. The nested data object
 * supplies both the switchSdk value and a string copy of the whole object.
 */
package com.obvolio.radar.tv.service.guest.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.guest.data.GetSwitchResponseData;

import org.json.JSONObject;

public class SwitchResponseParser {
    public SwitchResponseParser() {
    }

    /**
     * Returns null for null or empty input, and also when JSONObject cannot parse the text; the
     * exception is only printed.
     */
    public static GetSwitchResponseData parseSwitchJson(String json) {
        GetSwitchResponseData response = null;

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                response = parseSwitchObject(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * parse the switch SDK object
     *
     * @param object the switch SDK object
     * @return the switch SDK entity
     */
    public static GetSwitchResponseData parseSwitchObject(JSONObject object) {
        // Returns null only for a null object; otherwise it returns a filled object, even if
        // reading a field fails.
        GetSwitchResponseData data = null;

        if (object != null) {
            data = new GetSwitchResponseData();

            try {
                data.setState(object.optBoolean("state"));
                data.setCode(object.optInt("code"));
                data.setMessage(object.optString("message"));

                JSONObject datObject = object.optJSONObject("data");

                // Without a data object, the switch and data fields stay unset.
                if (datObject != null) {
                    // Kept as a string; GetSwitchCallback later decodes it as JSON into
                    // GetSwitchData.
                    data.setsSwitch(datObject.optString("switchSdk"));
                    data.setData(datObject.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }
}
