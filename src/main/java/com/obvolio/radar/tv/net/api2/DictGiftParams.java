/*
 * Builds a dictGift request without a token. lang comes from the system_language string resource,
 * while dict_version and gift_type are optional. The map is signed before method is added.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.network.UrlSigner;

public class DictGiftParams extends RequestParams {
    public DictGiftParams(Context context) {
        super(context, false);
    }

    public void dictGift(Context context, String giftType, String dictVersion) {
        // lang follows the resource chosen for the device's configuration, so the same call can
        // send different values on differently configured devices.
        this.params.put("lang", context.getResources().getString(R.string.system_language));
        // An empty or null dictVersion keeps dict_version out of both the query and the signature.
        if (!TextUtils.isEmpty(dictVersion)) {
            this.params.put("dict_version", dictVersion);
        }
        // gift_type is left out only for exactly "0"; a null giftType is sent as the text "null".
        if (!"0".equals(giftType)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(giftType);
            this.params.put("gift_type", stringBuilder.toString());
        }
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "dictGift");
    }
}
