/*
 * Reads the "imRoomid" and "rid" strings into a GetIMRoomInfo. The String overload returns null
 * for null, empty or invalid text.
 */
package com.obvolio.radar.tv.service.parse;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.GetIMRoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIMRoomInfoParser {
    public static GetIMRoomInfo parseIMRoomInfo(String str) {
        GetIMRoomInfo info = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                final JSONObject object = new JSONObject(str);
                info = parseIMRoomInfo(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return info;
    }



    public static GetIMRoomInfo parseIMRoomInfo(JSONObject object){
        GetIMRoomInfo getIMRoomInfo = new GetIMRoomInfo();
        try {
            // Both keys are required and read in this order, so a missing "imRoomid" leaves rid
            // unread too. The partly filled object is still returned.
            getIMRoomInfo.setIMRoomId(object.getString("imRoomid"));
            getIMRoomInfo.setRid(object.getString("rid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getIMRoomInfo;
    }
}
