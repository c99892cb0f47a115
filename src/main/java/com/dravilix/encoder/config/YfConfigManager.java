package com.dravilix.encoder.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravilix.encoder.entity.EncoderState;

/**
 * Asks the SDK vendor's config service how to push a URL. That service can't be had here: every
 * query answers onLocal (push with the settings made locally).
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

    public void query(String url) {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLocal(new EncoderState());
            }
        });
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
