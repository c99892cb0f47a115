package com.dravilix.encoder.entity;

import com.dravilix.encoder.widget.ClockSource;
import com.dravilix.encoder.widget.TimestampSource;

/**
 * Gives audio and video frames timestamps (ms) from one base, so both tracks stay in step. A clock
 * source (video) or a timestamp source (audio) overrides the wall clock when set.
 */
public class PtsTracker {

    /** Duration in ms of one audio buffer, set when the audio format is known. */
    private static float audioFrameMs = 23.2f;

    private long baseTimestamp = -1;
    private long audioFrames;
    private boolean stopped;
    private ClockSource clockSource;
    private TimestampSource timestampSource;

    public static void initAudio(float frameMs) {
        audioFrameMs = frameMs;
    }

    private long now() {
        if (baseTimestamp < 0) {
            baseTimestamp = System.currentTimeMillis();
        }
        return System.currentTimeMillis() - baseTimestamp;
    }

    public long nextVideoTimestamp() {
        if (clockSource != null) {
            return clockSource.getClock();
        }
        return now();
    }

    public long nextAudioTimestamp() {
        if (timestampSource != null) {
            return timestampSource.getTimestamp();
        }
        long elapsed = now();
        if (audioFrames == 0) {
            audioFrames = (long) (elapsed / audioFrameMs);
        }
        return (long) (audioFrames++ * audioFrameMs);
    }

    public void setBaseTimestamp(long lastTimestamp) {
        baseTimestamp = System.currentTimeMillis() - lastTimestamp;
        audioFrames = (long) (lastTimestamp / audioFrameMs);
    }

    public void setClockSource(ClockSource clockSource) {
        this.clockSource = clockSource;
    }

    public void setTimestampSource(TimestampSource timestampSource) {
        this.timestampSource = timestampSource;
    }

    public void reset() {
        baseTimestamp = -1;
        audioFrames = 0;
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
