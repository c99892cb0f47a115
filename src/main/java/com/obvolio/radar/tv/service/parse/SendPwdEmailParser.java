/*
 * Reads the "state" and "code" result of a password-email request into SendPwdEmailInfo. Null,
 * empty or invalid text gives null.
 */
package com.obvolio.radar.tv.service.parse;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPwdEmailParser {


    public static SendPwdEmailInfo parseSendPwdEmail(String json){
        SendPwdEmailInfo sendPwdEmailInfo=null;
        if (!TextUtils.isEmpty(json)){
            try {
                final JSONObject jsonObject=new JSONObject(json);
                sendPwdEmailInfo=parseSendPwdEmail(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return sendPwdEmailInfo;
    }

    public static SendPwdEmailInfo parseSendPwdEmail(JSONObject object){
        if (object==null){
            return null;
        }

        SendPwdEmailInfo sendPwdEmailInfo=new SendPwdEmailInfo();
        try {
            // Both keys are required and read in this order, so a missing or non-boolean "state"
            // leaves code unset. The partly filled object is still returned.
            sendPwdEmailInfo.setState(object.getBoolean("state"));
            sendPwdEmailInfo.setCode(object.getInt("code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendPwdEmailInfo;
    }
}
