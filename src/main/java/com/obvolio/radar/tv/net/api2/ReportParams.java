/*
 * Builds report requests. Both methods put ruid unconditionally and put type, tid and reason only
 * when non-empty, sign the map, then set method to report.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.network.UrlSigner;

import java.io.IOException;

public class ReportParams extends RequestParams {
    public ReportParams(Context context) {
        super(context);
    }

    public void report(String type, String ruid, String tid, String reason) {
        this.params.put("ruid", ruid);
        if (!TextUtils.isEmpty(type)) {
            this.params.put("type", type);
        }
        if (!TextUtils.isEmpty(tid)) {
            this.params.put("tid", tid);
        }
        if (!TextUtils.isEmpty(reason)) {
            this.params.put("reason", reason);
        }
        // Only IOException is caught, so other exceptions from signing reach the caller and method
        // is never put.
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "report");
    }

    /**
     * reportComment builds the same fields as report and also always puts commentid and comment,
     * even when they are null. Both are included in the signature, and method is still report.
     */
    public void reportComment(String type, String ruid, String tid, String reason, String commentId, String comment) {
        this.params.put("ruid", ruid);
        if (!TextUtils.isEmpty(type)) {
            this.params.put("type", type);
        }
        if (!TextUtils.isEmpty(tid)) {
            this.params.put("tid", tid);
        }
        if (!TextUtils.isEmpty(reason)) {
            this.params.put("reason", reason);
        }
        this.params.put("commentid", commentId);
        this.params.put("comment", comment);
        try {
            String sign = UrlSigner.signParams(this.params);
            this.params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.params.put("method", "report");
    }
}
