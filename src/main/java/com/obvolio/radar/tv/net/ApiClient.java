/*
 * Builds the app's shared Retrofit instance and the OkHttp client behind it, whose interceptor
 * rewrites outgoing request bodies before they are sent. Form bodies are unpacked into a map,
 * merged with device and session values read from preferences, and re-encoded with an extra sign
 * field. Multipart bodies get time, flag, an optional token and platform parts placed ahead of the
 * original parts. Requests with no body or another body type pass through unchanged. The Retrofit
 * instance is cached in a static field, created lazily, and replaced only through resetRetrofit.
 */
package com.obvolio.radar.tv.net;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.HashUtil;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.network.OkHttpProvider;
import com.obvolio.radar.tv.net.network.UrlSigner;
import com.obvolio.radar.tv.net.retrofit.ApiConverterFactory;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 全局请求api
 */

public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * Cached instance shared by all callers; a forced rebuild replaces it as a whole.
     */
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        return buildRetrofit(false);
    }

    /**
     * With forceBuild false, the lock is taken only while no instance exists. With true, a new
     * Retrofit and a new OkHttp client are built each time, and callers still holding the old
     * instance keep using the old client.
     */
    private static Retrofit buildRetrofit(boolean forceBuild) {
        if (retrofit == null || forceBuild) {
            synchronized (ApiClient.class) {
                if (retrofit == null || forceBuild) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(NetRequestManager.baseUrl)
                            .addConverterFactory(new ApiConverterFactory(JsonUtil.getGson()))
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .callFactory(buildHttpClient())
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * Forces a rebuild, which also picks up the current NetRequestManager.baseUrl value.
     */
    public static Retrofit resetRetrofit() {
        return buildRetrofit(true);
    }

    /**
     * Derives from the shared OkHttp client through newBuilder, so the timeouts and signing
     * interceptor apply only to this copy; reads and writes wait up to 15 seconds, connects up to
     * 10.
     */
    static OkHttpClient buildHttpClient() {
        Interceptor signInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = signRequest(chain.request());
                return chain.proceed(request);
            }
        };

        return OkHttpProvider.getOkHttpClient().newBuilder()
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(signInterceptor)
                .build();
    }

    static Request signRequest(Request request) {
        RequestBody body = request.body();
        if (null != body) {
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                // Duplicate field names collapse here, and the last value read wins.
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < form.size(); i++)
                    map.put(form.name(i), form.value(i));
                // Common parameters are added after the original fields, so a field with the same
                // name, such as platform, is overwritten.
                addCommonParams(map);

                FormBody newBody = buildSignedFormBody(map);
                // The rebuilt request always uses POST with the re-encoded body, keeping the
                // original URL and headers.
                request = request.newBuilder()
                        .post(newBody)
                        .build();
            } else if (body instanceof MultipartBody) {
                MultipartBody form = (MultipartBody) body;

                MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
                requestBodyBuilder.setType(form.type());

                // Seconds since the epoch; the flag part is a hash of a constant prefix followed
                // by these same digits.
                long time = System.currentTimeMillis() / 1000;
                String sign = HashUtil.hash("YOUR_SIGN_SALT" + time);
                requestBodyBuilder.addFormDataPart("time", String.valueOf(time));
                requestBodyBuilder.addFormDataPart("flag", sign);
                String token = PrefsUtil.getString(App.getAppContext(), "token");
                if (!TextUtils.isEmpty(token)) {
                    requestBodyBuilder.addFormDataPart("token", token);
                }
                requestBodyBuilder.addFormDataPart("platform", "obvolio");
                // Original parts follow the added fields, in their original order.
                for (MultipartBody.Part part : form.parts()) {
                    requestBodyBuilder.addPart(part);
                }
                request = request.newBuilder()
                        .post(requestBodyBuilder.build())
                        .build();
            }
        }
        return request;
    }

    /**
     * 重组body参数
     */
    private static FormBody buildSignedFormBody(Map<String, String> params) {
        // Every entry, including method, goes into the body; field order follows HashMap iteration
        // and is not fixed.
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }

        // Because method is removed only after the body is filled, it is still sent but left out
        // of the parameters passed to the signer.
        String method = params.remove("method");
        LogUtil.log(TAG, "request server method " + method);
        try {
            bodyBuilder.add("sign", UrlSigner.signParams(params));
        } catch (IOException e) {
            LogUtil.log(ObvoLioApi.class.getSimpleName(), "参数加密失败：" + e.getMessage());
        }
        return bodyBuilder.build();
    }

    /**
     * 签名时添加所有请求都有的参数
     */
    static void addCommonParams(Map<String, String> params) {
        // Writes straight into the caller's map, overwriting any keys of the same name.
        params.put("platform", "obvolio");

        Context ctx = App.getAppContext();

        // Defaults to an empty string, so before DeviceInfo.collect has stored a value the os
        // field is just "Android-"; with 28 stored it becomes "Android-28".
        String apiLevel = PrefsUtil.getString(ctx, "sdk_version", "");
        params.put("os", "Android-" + apiLevel); // 移动端操作系统及版本

        params.put("version", PrefsUtil.getString(ctx, "app_version")); // 工程版本号

        params.put("brand", PrefsUtil.getString(ctx, "brand")); // 品牌
        params.put("device_id", PrefsUtil.getString(ctx, "device_id")); // device_id

        // The token is added only when a non-empty one is stored.
        String token = PrefsUtil.getString(ctx, "token");
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // The network type is sent as its decimal string.
        int net = NetworkState.getNetworkType2(ctx);
        params.put("net", String.valueOf(net));
        params.put("appId", "3");

        params.put("adid", "google_play");
    }

}
