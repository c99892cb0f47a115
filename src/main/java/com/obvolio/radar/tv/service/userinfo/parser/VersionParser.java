/*
 * Parses an update-check response into CheckUpdateData: the code, state and message fields, plus
 * version, url and force from an optional "data" object. It returns null only when an exception
 * occurs.
 */
package com.obvolio.radar.tv.service.userinfo.parser;

import com.obvolio.radar.tv.service.userinfo.data.CheckUpdateData;

import org.json.JSONObject;

public class VersionParser {
    public static CheckUpdateData parseVersionInfo(String json) {
        JSONObject jobj;
        CheckUpdateData updateData = null;
        try {
            jobj = new JSONObject(json);
            // Created only after the JSON parses, so invalid text returns null and never an empty
            // holder.
            updateData = new CheckUpdateData();
            int code = jobj.optInt("code");
            boolean state = jobj.optBoolean("state");
            String message = jobj.optString("message");
            updateData.setCode(code);
            updateData.setState(state);
            updateData.setMessage(message);
            // A missing or non-object "data" leaves version, url and force at their defaults,
            // while the envelope fields stay set.
            JSONObject dataJSONObject = jobj.optJSONObject("data");
            if (dataJSONObject != null) {
                String versionName = dataJSONObject.optString("version");
                String url = dataJSONObject.optString("url");
                boolean force = dataJSONObject.optBoolean("force");
                updateData.setVersion(versionName);
                updateData.setUrl(url);
                updateData.setForce(force);
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateData = null;
        }
        return updateData;
    }
}
