/*
 * Builds an editUser request that carries only the profile fields given as non-empty strings. The
 * user image is wrapped in a JSON array, the map is signed, and method is added last.
 */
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

    public void editUser(String name, String birthday, String sex, String userImg, String signature) {
        // Every field uses the same rule: null or "" leaves its key out entirely, so callers can
        // send just the fields they pass.
        if (!TextUtils.isEmpty(name)) {
            this.params.put("name", name);
        }
        if (!TextUtils.isEmpty(birthday)) {
            this.params.put("birthday", birthday);
        }
        if (!TextUtils.isEmpty(sex)) {
            this.params.put("sex", sex);
        }
        if (!TextUtils.isEmpty(userImg)) {
            // userimg is a one-element JSON array made with Gson. A userImg of a.jpg is sent as
            // ["a.jpg"], with Gson adding the quotes and any escapes.
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(userImg);
            this.params.put("userimg", jsonArray.toString());
        }
        if (!TextUtils.isEmpty(signature)) {
            this.params.put("signature", signature);
        }
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "editUser");
    }
}
