/*
 * Stand-in (plain) for the Aliyun short-video SDK: the edit preview player.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

public interface AliyunIPlayer {
    void setOnPreparedListener(OnPreparedListener listener);

    void setOnPlayCallbackListener(OnPlayCallback callback);

    int getVideoWidth();

    int getVideoHeight();

    /** In microseconds. */
    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    void start();

    void pause();

    void resume();

    void stop();

    void setAudioSilence(boolean silence);
}
