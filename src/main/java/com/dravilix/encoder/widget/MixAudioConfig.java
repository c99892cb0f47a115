/*
 * Holds the format of the mixed audio track as plain mutable values. Defaults are 44100 Hz, a mono
 * channel mask, one channel and 64000 bits per second.
 */
package com.dravilix.encoder.widget;
/**
 * The format of a second audio track mixed into the push.
 */
public class MixAudioConfig {
    private int audioSampleRate = 44100;
    /**
     * A channel mask from android.media.AudioFormat. It is stored apart from the channel count
     * below, and setting one never changes the other, so callers set both together.
     */
    private int audioChannel = android.media.AudioFormat.CHANNEL_IN_MONO;
    private int audioChannelCount = 1;
    private int audioBitRate = 64000;

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public void setAudioChannel(int audioChannel) {
        this.audioChannel = audioChannel;
    }

    public int getAudioChannelCount() {
        return audioChannelCount;
    }

    public void setAudioChannelCount(int audioChannelCount) {
        this.audioChannelCount = audioChannelCount;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

}
