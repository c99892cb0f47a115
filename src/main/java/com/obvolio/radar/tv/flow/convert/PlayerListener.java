/*
 * Receives ExoPlayer callbacks for playback state, errors, metadata, audio session and video size,
 * and writes each one to the Android log under one tag. It changes no player state. The track
 * selector passed in is used only when the video size changes, to note whether track info is
 * mapped yet.
 */
package com.obvolio.radar.tv.flow.convert;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * Logs what the moment video player does: state, errors, metadata, audio session and video size.
 */
public class PlayerListener implements Player.EventListener, MetadataOutput, AudioListener, VideoListener {

    private static final String TAG = "PlayerListener";

    private final DefaultTrackSelector trackSelector;

    public PlayerListener(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // The state is logged as ExoPlayer's raw int, not as a name.
        Log.d(TAG, "state: " + state);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The exception goes in as the throwable argument, so its stack trace is logged too.
        Log.e(TAG, "player error", error);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Log.d(TAG, "metadata: " + metadata);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Log.d(TAG, "audio session: " + audioSessionId);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // getCurrentMappedTrackInfo stays null until the selector has mapped tracks, so the suffix
        // appears only after that.
        Log.d(TAG, "video size: " + width + "x" + height
                + (trackSelector.getCurrentMappedTrackInfo() != null ? " (tracks mapped)" : ""));
    }
}
