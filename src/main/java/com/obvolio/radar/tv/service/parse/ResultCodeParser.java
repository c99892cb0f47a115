/*
 * Extracts only the response "code" into a CountBean's count. Null or empty text gives null, and
 * so does invalid JSON, because the caught parse error leaves countBean null.
 */
package com.obvolio.radar.tv.service.parse;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.CountBean;

import org.json.JSONObject;

public class ResultCodeParser {

    public static CountBean parseResultCode(String str) {
        CountBean countBean = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                countBean = parseResultCode(new JSONObject(str));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return countBean;
        }

        return null;
    }

    public static CountBean parseResultCode(JSONObject obj) {
        if (obj == null) return null;

        CountBean countBean = new CountBean();
        try {
            // A missing or non-numeric code yields a count of 0.
            countBean.setCount(obj.optInt("code"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return countBean;
    }
}
