/*
 * Builds a getPeriodRank request. Today's date, rank_type and period are always put, while page
 * and limit are optional. Everything is signed, and then method is added.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.network.UrlSigner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PeriodRankParams extends RequestParams {
    public PeriodRankParams(Context context) {
        super(context);
    }

    public void getPeriodRank(String rankType, String period, String page, String limit) {
        // recdate is today's date as eight digits, year then month then day, taken in the device's
        // default time zone, and it is included in the signature.
        String recdate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        this.params.put("recdate", recdate);
        this.params.put("rank_type", rankType);
        this.params.put("period", period);
        // page and limit are added only when non-empty, so null or "" leaves them out of the
        // signature too.
        if (!TextUtils.isEmpty(page)) {
            this.params.put("page", page);
        }
        if (!TextUtils.isEmpty(limit)) {
            this.params.put("limit", limit);
        }
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "getPeriodRank");
    }
}
