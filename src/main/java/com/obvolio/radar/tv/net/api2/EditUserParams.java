package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.obvolio.radar.tv.net.network.UrlSigner;

public class EditUserParams extends RequestParams {
    private Context context;

    public EditUserParams(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Null or empty arguments are left out, so the request carries only the fields given.
     */
    public void editUser(String str, String str2, String str3, String str4, String str5) {
        if (!TextUtils.isEmpty(str)) {
            this.params.put("name", str);
        }
        if (!TextUtils.isEmpty(str2)) {
            this.params.put("birthday", str2);
        }
        if (!TextUtils.isEmpty(str3)) {
            this.params.put("sex", str3);
        }
        if (!TextUtils.isEmpty(str4)) {
            // The image goes in as a one-element JSON array: a.jpg becomes ["a.jpg"].
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(str4);
            this.params.put("userimg", jsonArray.toString());
        }
        if (!TextUtils.isEmpty(str5)) {
            this.params.put("signature", str5);
        }
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Put after signing, so the sign does not cover it.
        this.params.put("method", "editUser");
    }
}
