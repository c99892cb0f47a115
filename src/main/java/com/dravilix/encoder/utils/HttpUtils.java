package com.dravilix.encoder.utils;

import com.dravilix.player.utils.HttpUtil;

/**
 * The encoder's plain HTTP GET: the player's HttpUtil does the work (background thread, answer on
 * the main thread, the setting standin.host/standin.port); this keeps the callback its callers
 * implement.
 */
public class HttpUtils {

    public interface Callback {
        void onSuccess(String result);

        void onFailed(int responseCode);

        void onError(Exception e);
    }

    public static void get(final String url, final Callback callback) {
        HttpUtil.get(url, new HttpUtil.Callback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int responseCode) {
                callback.onFailed(responseCode);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
}
