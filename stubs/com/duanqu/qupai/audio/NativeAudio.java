/*
 * Stand-in (plain) for the Aliyun short-video SDK: the native audio mixer.
 * Only the members the app calls.
 */
package com.duanqu.qupai.audio;

public class NativeAudio {
    private int soundId = 1;

    public int getSoundId() {
        return soundId;
    }

    public void addSound(int soundId, int size, int samples, byte[] data, long pts) {
    }
}
