/*
 * Builds the form-encoded, signed parameter strings that ApiSocketHelper sends over the long
 * connection. Every request builder follows the same order. It fills a fresh HashMap with the
 * shared device and session fields from addCommonParams and adds its own fields. It then passes
 * the map to UrlSigner.signParams, stores the result under "sign", adds "method", and turns the
 * map into a query string with buildQueryString. Because "method" is added after signing, it is
 * never part of the signed input, while every other field is. Nothing is kept between calls, and
 * the shared values are read from preferences on each request.
 */
package com.obvolio.radar.tv.flow.api;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.network.UrlSigner;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Api参数辅助类，生成请求参数串
 */

public class ApiParamHelper {

    /**
     * Fills the fields every request carries, read anew from preferences through the application
     * context on each call, so a changed token or version takes effect on the next request. Any
     * key put here can be overwritten by a caller's later put of the same key.
     */
    public static void addCommonParams(Map<String, String> map) {
        Context context = App.getAppContext();
        map.put("platform", "obvolio");
        // If no sdk_version is stored, the empty default makes this value just "Android-".
        map.put("os", "Android-" + PrefsUtil.getString(context, "sdk_version", ""));
        map.put("version", PrefsUtil.getString(context, "app_version"));
        map.put("brand", PrefsUtil.getString(context, "brand"));
        map.put("device_id", PrefsUtil.getString(context, "device_id"));
        // A missing or empty token is left out of the map entirely rather than sent as an empty
        // value. Only a warning is logged, and the request is still built and signed without it.
        String token = PrefsUtil.getString(context, "token");
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        } else {
            LogUtil.warn("debug_log", "ApiSocketHelper--->从sp获取的token为null");
        }
        // Concatenating with "" turns whatever getNetworkType2 returns into its string form.
        map.put("net", "" + NetworkState.getNetworkType2(context));
        map.put("appId", "3");
        map.put("adid", "google_play");
    }

    /**
     * Joins the map into key=value pairs separated by '&'. Only values are URL-encoded as UTF-8,
     * while keys are written as they are, so they must already be safe in a query. The pair order
     * follows HashMap iteration and is not fixed. Example: {"id": "a b"} gives "id=a+b", since
     * URLEncoder encodes a space as '+'.
     */
    public static String buildQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            try {
                // A null value is sent as an empty string, so {"page": null} yields "page=".
                String paramValue = URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8");
                sb.append(param.getKey()).append("=").append(paramValue).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String queryString = sb.toString();
        // Each pair ends with '&', so the final one is cut off. The empty check keeps an empty map
        // from calling substring(0, -1) and returns "" instead.
        if (!TextUtils.isEmpty(queryString)) {
            queryString = queryString.substring(0, queryString.length() - 1);
        }
        return queryString;
    }

    /**
     * Signs the common fields plus "id". Moving the "method" put above signParams would change
     * what is signed.
     */
    public static String deleteMoment(String id) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("id", id);
        try {
            // A signing failure is only printed, and the request is still returned without a
            // "sign" field.
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Put after signing so that "method" stays out of the signature input.
        params.put("method", "delMoments");
        return buildQueryString(params);
    }

    /**
     * Same flow as deleteMoment, but the id goes under "msgid" rather than "id".
     */
    public static String getMomentsById(String msgId) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", msgId);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getMomentsByidByData");
        return buildQueryString(params);
    }

    /**
     * Adds the notice timestamp and type as given beside the common fields before signing.
     */
    @FormUrlEncoded
    @POST("/")
    public static String getNotice(@Field("utime") String utime, @Field("type") String type) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("utime", utime);
        params.put("type", type);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getTipsByTime");
        return buildQueryString(params);
    }

    /**
     * Carries only the common fields plus "sign" and "method", so the signature covers just the
     * device and session values.
     */
    @FormUrlEncoded
    @POST("/")
    public static String clearNotice() {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "delMyTips");
        return buildQueryString(params);
    }

    /**
     * likeMoment and dislikeMoment build identical field sets and differ only in the "method"
     * value, addMomentsLike versus cancelMomentsLike.
     */
    @FormUrlEncoded
    @POST("/")
    public static String likeMoment(@Field("msgid") String msgId) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", msgId);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "addMomentsLike");
        return buildQueryString(params);
    }

    @FormUrlEncoded
    @POST("/")
    public static String dislikeMoment(@Field("msgid") String msgId) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", msgId);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "cancelMomentsLike");
        return buildQueryString(params);
    }

    /**
     * getLikeList and getCommentList send the same "msgid" and "page" fields, and only the
     * "method" value tells them apart. "page" is passed through as a string without checks.
     */
    @FormUrlEncoded
    @POST("/")
    public static String getLikeList(@Field("msgid") String msgId, @Field("page") String page) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", msgId);
        params.put("page", page);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getLikeList");
        return buildQueryString(params);
    }

    @FormUrlEncoded
    @POST("/")
    public static String getCommentList(@Field("msgid") String msgId, @Field("page") String page) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", msgId);
        params.put("page", page);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getCommentList");
        return buildQueryString(params);
    }

    /**
     * The comment text is URL-encoded by buildQueryString, so spaces, '&' or '=' in msg cannot
     * break the field layout.
     */
    @FormUrlEncoded
    @POST("/")
    public static String addComment(@Field("msgid") String msgId, @Field("msg") String msg) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", msgId);
        params.put("msg", msg);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "addComment");
        return buildQueryString(params);
    }

    /**
     * Both the post id and the comment id are part of the signed fields.
     */
    @FormUrlEncoded
    @POST("/")
    public static String deleteComment(@Field("msgid") String msgId, @Field("commentId") String commentId) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", msgId);
        params.put("commentId", commentId);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "delComment");
        return buildQueryString(params);
    }

    public static String prependMention(String mention, String msg) {
        if (mention != null) {
            StringBuilder sb = new StringBuilder(msg.length() + 10);
            sb.append("@").append(mention).append(" ").append(msg);
            msg = sb.toString();
        }
        return msg;
    }


    /**
     * Sends "suid", "time" and "type" unchanged, with method "getUserOutMoment".
     */
    public static String getUserFlows(@Field("suid") String suid, @Field("time") String time, @Field("type") String type) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("suid", suid);
        params.put("time", time);
        params.put("type", type);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getUserOutMoment");
        return buildQueryString(params);
    }

    /**
     * hideMoment and cancelHideMoment send the same single "huid" field and differ only in the
     * "method" value.
     */
    public static String hideMoment(@Field("huid") String huid) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("huid", huid);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "hideMoment");
        return buildQueryString(params);
    }

    public static String cancelHideMoment(@Field("huid") String huid) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("huid", huid);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "canceHideMoment");
        return buildQueryString(params);
    }

    /**
     * mid, mtime and tipstime are passed through unchanged, and all three are signed.
     */
    public static String getMomentsRedDot(String mid, String mtime, String tipstime) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("mid", mid);
        params.put("mtime", mtime);
        params.put("tipstime", tipstime);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getMomentsRedDot");
        return buildQueryString(params);
    }

    /**
     * Signs only the common fields plus "utime".
     */
    public static String setMaxMomentTips(String utime) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("utime", utime);

        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "setMaxMomentTips");
        return buildQueryString(params);
    }

    /**
     * Adds no fields of its own, so only the common fields are signed.
     */
    public static String getFollowEachOther() {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getFollowEachOther");
        return buildQueryString(params);
    }

    /**
     * Only "page" is added besides the common fields.
     */
    public static String getDelInbox(String page) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("page", page);
        try {
            String sign = UrlSigner.signParams(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "getDelInbox");
        return buildQueryString(params);
    }

}
