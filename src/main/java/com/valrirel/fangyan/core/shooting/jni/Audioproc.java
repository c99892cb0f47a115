package com.valrirel.fangyan.core.shooting.jni;

/**
 * Echo cancelling, noise suppression and gain control of microphone audio. Its native engine is
 * not part of this build: this plain wrapper passes the microphone's audio through unchanged.
 */
public class Audioproc {

    private final int frameSize;
    private boolean released;

    public Audioproc(int aec, int aecMode, int ns, int nsMode, int processMode, int agc, int agcMode,
                     int frameSize, int sampleRate, int channels) {
        this.frameSize = frameSize;
    }

    /**
     * Copies length bytes of the near-end (microphone) buffer to out; 0 is success.
     */
    public int process(byte[] near, byte[] far, byte[] out, int nearOffset, int length, int farOffset,
                       int samples, int[] delay) {
        if (released || near == null || out == null) {
            return -1;
        }
        System.arraycopy(near, nearOffset, out, 0, Math.min(length, Math.min(near.length - nearOffset, out.length)));
        return 0;
    }

    public void release() {
        released = true;
    }
}
