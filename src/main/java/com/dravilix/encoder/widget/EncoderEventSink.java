package com.dravilix.encoder.widget;

/**
 * Callback target for per-index sample rates and frame sizes, messages and status changes.
 */
public interface EncoderEventSink {
    public void onSample(int index, double aFPS, double vFPS, Object acv_pack);

    public void onSize(int index, int width, int height);

    public void onMessage(int msgId, int code, String message);

    public void onStatus(int state, String message, boolean stopSession);

    public void reset();
}
