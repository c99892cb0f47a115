package com.obvolio.radar.tv.net.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttp client every request of the app derives from (user API, Retrofit APIs, uploads,
 * images), so they share its connection pool and dispatcher.
 * <p>
 * The setting standin.host / standin.port (system properties) points the app's hosts at a server
 * on this machine: each request keeps its path and query, and goes to
 * http://standin.host:standin.port instead of the host written in the code.
 */
public class OkHttpProvider {

    private static volatile OkHttpClient client;

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (OkHttpProvider.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .addInterceptor(new HostSetting())
                            .build();
                }
            }
        }
        return client;
    }

    /** Sends the request to the host and port of the setting, when it is set. */
    static class HostSetting implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String host = System.getProperty("standin.host");
            String port = System.getProperty("standin.port");
            if (host != null && port != null) {
                HttpUrl url = request.url().newBuilder()
                        .scheme("http")
                        .host(host)
                        .port(Integer.parseInt(port))
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
