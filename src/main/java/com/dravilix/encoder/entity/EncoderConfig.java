/*
 * Holds one encoder's settings, made through one of two factories. The video factory sets the
 * mime, surface input, size, bitrate, frame rate and key-frame interval; the audio factory sets
 * the mime, sample rate, AAC profile, channel count and bitrate, and turns frame adjustment off.
 * Fields the chosen factory doesn't set keep their defaults, so a video config still reports 44.1
 * kHz mono audio and an audio config has zero width, height, bitrate and frame rate.
 */
package com.dravilix.encoder.entity;
/**
 * The settings of one MediaCodec encoder, audio or video.
 */
public class EncoderConfig {
    private String videoMime = "video/avc";
    private String audioMime = "audio/mp4a-latm";
    private boolean surfaceInput = false;
    /**
     * Compatible mode is true for every config, since neither factory assigns it.
     */
    private boolean compatibleMode = true;
    private boolean frameAdjustDisabled = false;
    private int width = 0;
    private int height = 0;
    private int videoBitrate = 0;
    private int frameRate = 0;
    private float iFrameInterval = 2f;
    private int sampleRate = 44100;
    private int aacProfile = android.media.MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private int channelCount = 1;
    private int audioBitrate = 64000;

    public String getVideoMime() {
        return videoMime;
    }

    public String getAudioMime() {
        return audioMime;
    }

    public boolean isSurfaceInput() {
        return surfaceInput;
    }

    public boolean isCompatibleMode() {
        return compatibleMode;
    }

    public boolean isFrameAdjustDisabled() {
        return frameAdjustDisabled;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public float getIFrameInterval() {
        return iFrameInterval;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAacProfile() {
        return aacProfile;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public static EncoderConfig create(String mime, boolean live, boolean hevc, boolean surfaceInput, int width, int height,
                                       int bitrate, int frameRate, float iFrameInterval) {
        EncoderConfig c = new EncoderConfig();
        // The HEVC flag overrides the given mime, e.g. create("video/avc", true, true, ...) yields
        // "video/hevc".
        c.videoMime = hevc ? "video/hevc" : mime;
        c.surfaceInput = surfaceInput;
        c.width = width;
        c.height = height;
        c.videoBitrate = bitrate;
        c.frameRate = frameRate;
        c.iFrameInterval = iFrameInterval;
        return c;
    }

    public static EncoderConfig create(String mime, int sampleRate, int aacProfile, int channelCount, int bitrate) {
        EncoderConfig c = new EncoderConfig();
        c.audioMime = mime;
        c.sampleRate = sampleRate;
        c.aacProfile = aacProfile;
        c.channelCount = channelCount;
        c.audioBitrate = bitrate;
        // Only audio configs disable frame adjustment; video configs keep it enabled.
        c.frameAdjustDisabled = true;
        return c;
    }

}
