package com.dravilix.encoder.widget;

/**
 * Callback target for the encoder's info codes, state changes, errors, saved fragments and the push server's connection.
 */
public interface EncoderEventSink {
    public void onInfo(int what, double arg1, double arg2, Object extra);

    public void onStateChanged(int mode, int oldState, int newState);

    public void onError(int mode, int code, String message);

    public void onStatus(int mode, String path, boolean success);

    public void onServerConnected();
}
