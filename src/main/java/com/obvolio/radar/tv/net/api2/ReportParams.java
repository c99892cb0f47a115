package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.network.UrlSigner;

import java.io.IOException;

public class ReportParams extends RequestParams {
    public ReportParams(Context context) {
        super(context);
    }

    /**
     * ruid is always put; type, tid and reason are put only when non-empty. Only IOException from
     * signing is caught.
     */
    public void report(String str, String str2, String str3, String str4) {
        this.params.put("ruid", str2);
        if (!TextUtils.isEmpty(str)) {
            this.params.put("type", str);
        }
        if (!TextUtils.isEmpty(str3)) {
            this.params.put("tid", str3);
        }
        if (!TextUtils.isEmpty(str4)) {
            this.params.put("reason", str4);
        }
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "report");
    }

    /**
     * Follows the same rules as report, and commentid and comment are always put. Both calls use
     * method "report", so only these extra keys tell them apart.
     */
    public void reportComment(String str, String str2, String str3, String str4, String str5, String str6) {
        this.params.put("ruid", str2);
        if (!TextUtils.isEmpty(str)) {
            this.params.put("type", str);
        }
        if (!TextUtils.isEmpty(str3)) {
            this.params.put("tid", str3);
        }
        if (!TextUtils.isEmpty(str4)) {
            this.params.put("reason", str4);
        }
        this.params.put("commentid", str5);
        this.params.put("comment", str6);
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "report");
    }
}
