package com.dravilix.encoder.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravilix.encoder.entity.EncoderState;

/**
 * Asks the SDK vendor's config service how to push a URL. That service can't be had here: every
 * query fails as an unreachable one does, after its connect timeout, with onFailed (the encoder
 * then pushes with the settings made locally).
 */
public class YfConfigManager {

    public interface YfConfigCallback {
        void onSuccess(EncoderState state, int nextTime);

        void onLocal(EncoderState state);

        void onFailed(int errorCode, int nextQueryTime);
    }

    private final YfConfigCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public YfConfigManager(Context context, YfConfigCallback callback) {
        this.callback = callback;
    }

    /** How long a query to the unreachable service takes to fail, and when to ask again (seconds). */
    public static final int CONNECT_TIMEOUT_MS = 10000;
    public static final int NEXT_QUERY_SECONDS = 30;
    public static final int ERROR_UNREACHABLE = -1;

    public void query(String url) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(ERROR_UNREACHABLE, NEXT_QUERY_SECONDS);
            }
        }, CONNECT_TIMEOUT_MS);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
