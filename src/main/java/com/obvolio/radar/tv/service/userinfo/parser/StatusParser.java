/*
 * Turns a status JSON response into SimpleStateData. The valid flag is set only when state is
 * true, code is 200 and data equals 1. The String overload returns null for null or empty text or
 * invalid JSON, and otherwise delegates to the JSONObject overload.
 */
package com.obvolio.radar.tv.service.userinfo.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.userinfo.data.SimpleStateData;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser {

    public static SimpleStateData parseStatus(String json) {
        SimpleStateData simpleStateData = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                simpleStateData = parseStatus(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return simpleStateData;
    }

    public static SimpleStateData parseStatus(JSONObject object) {

        if (object == null)
            return null;

        SimpleStateData ssd = new SimpleStateData();
        try {
            ssd.setCode(object.getInt("code"));
            ssd.setState(object.getBoolean("state"));

            // For example, {"code":200,"state":true,"data":1} gives valid true, while code 500 or
            // data 0 leaves it false or at its default. An exception after setCode still returns
            // the partly filled object.
            if (ssd.isState() && ssd.getCode() == 200) {
                ssd.setValid(object.getInt("data") == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssd;
    }

}
