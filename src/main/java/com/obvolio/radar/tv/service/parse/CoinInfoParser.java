/*
 * Reads the "coin" and "buck" amounts into a TimeRange as its start and end time. Null, empty or
 * invalid text gives null.
 */
package com.obvolio.radar.tv.service.parse;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.TimeRange;

import org.json.JSONObject;

public class CoinInfoParser {

    public static TimeRange parseCoinInfo(String str) {
        TimeRange moneyInfo = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                moneyInfo = parseCoinInfo(new JSONObject(str));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return moneyInfo;
    }

    public static TimeRange parseCoinInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TimeRange moneyInfo = new TimeRange();
        try {
            // Both keys are required longs. Because "coin" is read first, a missing "coin" leaves
            // end time unset too, and the half-filled object is still returned.
            moneyInfo.setStartTime(jsonObject.getLong("coin"));
            moneyInfo.setEndTime(jsonObject.getLong("buck"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moneyInfo;
    }

}
