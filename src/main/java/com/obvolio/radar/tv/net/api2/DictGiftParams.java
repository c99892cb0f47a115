package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.network.UrlSigner;

public class DictGiftParams extends RequestParams {
    public DictGiftParams(Context context) {
        super(context, false);
    }

    /**
     * context must be non-null here, because it is read for lang. dict_version is sent only when
     * non-empty.
     */
    public void dictGift(Context context, String str, String str2) {
        this.params.put("lang", context.getResources().getString(R.string.system_language));
        if (!TextUtils.isEmpty(str2)) {
            this.params.put("dict_version", str2);
        }
        // gift_type is left out only for exactly "0"; a null str is sent as the text "null".
        if (!"0".equals(str)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(str);
            this.params.put("gift_type", stringBuilder.toString());
        }
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "dictGift");
    }
}
