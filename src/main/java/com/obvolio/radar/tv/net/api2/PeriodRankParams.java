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

    public void getPeriodRank(String str, String str2, String str3, String str4) {
        // recdate is today's date in the device time zone, as eight digits: year, month, day.
        String format = new SimpleDateFormat("yyyyMMdd").format(new Date());
        this.params.put("recdate", format);
        this.params.put("rank_type", str);
        this.params.put("period", str2);
        // page and limit are sent only when non-empty; rank_type and period always.
        if (!TextUtils.isEmpty(str3)) {
            this.params.put("page", str3);
        }
        if (!TextUtils.isEmpty(str4)) {
            this.params.put("limit", str4);
        }
        // Only IOException is caught; any other exception from signing reaches the caller.
        try {
            String signParams = UrlSigner.signParams(this.params);
            this.params.put("sign", signParams);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "getPeriodRank");
    }
}
