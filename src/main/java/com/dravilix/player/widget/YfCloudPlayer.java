package com.dravilix.player.widget;

import android.view.Surface;

/**
 * A stream player as its users see it: a video source, playback state and the callbacks a media
 * player reports (prepared, info, buffering, error, completion).
 */
public interface YfCloudPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_ERROR_IO = -1004;

    void setSurface(Surface surface);

    void setDataSource(String path);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    long getCurrentPosition();

    long getDuration();

    interface OnPreparedListener {
        void onPrepared(YfCloudPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(YfCloudPlayer player);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(YfCloudPlayer player, int percent);
    }

    interface OnErrorListener {
        boolean onError(YfCloudPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(YfCloudPlayer player, int what, int extra);
    }

    interface OnCaptureResultListener {
        void onCaptureResult(String path);
    }
}
