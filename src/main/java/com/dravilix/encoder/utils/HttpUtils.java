package com.dravilix.encoder.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP GET on a background thread; the answer comes back on the main thread. With the
 * setting standin.host/standin.port (tests, local runs) the request goes to that host instead of
 * the one in the URL.
 */
public class HttpUtils {

    public interface Callback {
        void onSuccess(String result);

        void onFailed(int responseCode);

        void onError(Exception e);
    }

    public static String localized(String url) {
        String host = System.getProperty("standin.host");
        String port = System.getProperty("standin.port");
        if (host == null || port == null || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = url.indexOf('/', start + 3);
        return "http://" + host + ":" + port + (end < 0 ? "/" : url.substring(end));
    }

    public static void get(final String url, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(localized(url)).openConnection();
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);
                    final int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(code);
                            }
                        });
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    final String body = out.toString("UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "http-utils").start();
    }
}
