/*
 * Sends raw HTTP requests through one shared OkHttp client, without the signing interceptor that
 * ApiClient installs. Reads and writes time out after 15 seconds and connects after 10. Form posts
 * made with postFormAsync are wrapped in TokenCallback, so an invalid token is handled centrally.
 * After each async or sync post, the network state is checked and reported; get and uploadFile
 * skip that check. Uploads add their own time and flag fields, built the same way as in
 * ApiClient's multipart signing.
 */
package com.obvolio.radar.tv.net.request;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.callback.TokenCallback;
import com.obvolio.radar.tv.net.network.HashUtil;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.network.OkHttpProvider;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * desc   : 发送请求
 * <p/>
 */
public class RequestSender {

    private static final OkHttpClient client = OkHttpProvider.getOkHttpClient().newBuilder()
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build();

    private static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    private static final MediaType IMAGE_TYPE = MediaType.parse("image/*");

    /**
     * Blocking call: it must not run on the Android main thread, and the caller must close the
     * returned response.
     */
    public static Response get(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        return client.newCall(request).execute();
    }

    /**
     * 异步方式post数据
     *
     * @param type     如 MediaType.parse("text/x-markdown; charset=utf-8")
     * @param url      请求链接
     * @param data     请求体
     * @param callback 回调
     */
    public static void postAsync(MediaType type, String url, String data, Callback callback) {
        RequestBody body = RequestBody.create(type, data);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(callback);
        // Runs right after enqueueing, without waiting for the request result.
        NetworkState.checkNetworkAndNotify(App.getAppContext());
    }

    public static void postFormAsync(String url, String form, Callback callback) {

        // 统一处理token过期
        TokenCallback callback2 = new TokenCallback(callback);
        callback2.setUrl(url);
        callback2.setParams(form);

        // form is sent as-is as the request body, so it must already be URL-encoded.
        postAsync(FORM_TYPE, url, form, callback2);
    }

    private static Response postSync(MediaType contentType, String url, String data) throws IOException {

        RequestBody body = RequestBody.create(contentType, data);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response resp = client.newCall(request).execute();
        NetworkState.checkNetworkAndNotify(App.getAppContext());
        return resp;
    }

    /**
     * Blocking; it has the same timeouts and network check as the async form post, but no token
     * handling.
     */
    public static Response postForm(String url, String data) throws IOException {
        return postSync(FORM_TYPE, url, data);
    }

    public static void uploadFile(String url, String path, String fileExt, String fileName, Callback callback) {
        // Seconds; the same digits feed both the time field and the flag hash.
        long time = System.currentTimeMillis() / 1000;
        String time2 = time + "";
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("fileExt", "." + fileExt)
                .addFormDataPart("time", time2)
                .addFormDataPart("flag", HashUtil.hash("YOUR_SIGN_SALT" + time2))
                .addFormDataPart("fileData", fileName, RequestBody.create(IMAGE_TYPE, new File(path)))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // The callback is used directly, so token expiry is not intercepted here.
        client.newCall(request).enqueue(callback);
    }

}
