package com.valrirel.fangyan.core.shooting.jni;

import com.dravilix.encoder.device.AdaptiveMuxer;

/**
 * The muxer that writes encoded audio and video to a live URL or a local file. Its native engine is
 * not part of this build: this plain wrapper accepts the parameters, counts what it is sent and
 * writes nothing.
 */
public class NativeMuxer {

    private Parameters parameters;
    private boolean started;
    private boolean dropping;
    private long audioBytes;
    private long videoBytes;

    public boolean setParameters_(Parameters parameters) {
        this.parameters = parameters;
        return parameters != null;
    }

    public boolean start_(AdaptiveMuxer owner, int encoderMode) {
        started = parameters != null;
        return started;
    }

    public void stop_() {
        started = false;
    }

    public boolean sendAudioData_(int track, int len, byte[] data, long pts, long timebase, int flags) {
        if (!started) {
            return false;
        }
        audioBytes += len;
        return true;
    }

    public boolean sendFrameData_(int track, int len, byte[] data, long pts, long timebase) {
        if (!started || dropping) {
            return false;
        }
        videoBytes += len;
        return true;
    }

    public int getBufferMs() {
        return 0;
    }

    public void dropFrames(boolean drop) {
        dropping = drop;
    }
}
