package com.dravilix.encoder.entity;
/**
 * The settings of one MediaCodec encoder, audio or video.
 */
public class EncoderConfig {
    private String videoMime = "video/avc";
    private String audioMime = "audio/mp4a-latm";
    private boolean live = false;
    private boolean hevc = false;
    private boolean surfaceInput = false;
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

    public void setVideoMime(String videoMime) {
        this.videoMime = videoMime;
    }

    public String getAudioMime() {
        return audioMime;
    }

    public void setAudioMime(String audioMime) {
        this.audioMime = audioMime;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isHevc() {
        return hevc;
    }

    public void setHevc(boolean hevc) {
        this.hevc = hevc;
    }

    public boolean isSurfaceInput() {
        return surfaceInput;
    }

    public void setSurfaceInput(boolean surfaceInput) {
        this.surfaceInput = surfaceInput;
    }

    public boolean isCompatibleMode() {
        return compatibleMode;
    }

    public void setCompatibleMode(boolean compatibleMode) {
        this.compatibleMode = compatibleMode;
    }

    public boolean isFrameAdjustDisabled() {
        return frameAdjustDisabled;
    }

    public void setFrameAdjustDisabled(boolean frameAdjustDisabled) {
        this.frameAdjustDisabled = frameAdjustDisabled;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public float getIFrameInterval() {
        return iFrameInterval;
    }

    public void setIFrameInterval(float iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getAacProfile() {
        return aacProfile;
    }

    public void setAacProfile(int aacProfile) {
        this.aacProfile = aacProfile;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public static EncoderConfig create(String mime, boolean live, boolean hevc, boolean surfaceInput, int width, int height,
                                       int bitrate, int frameRate, float iFrameInterval) {
        EncoderConfig c = new EncoderConfig();
        c.videoMime = hevc ? "video/hevc" : mime;
        c.live = live;
        c.hevc = hevc;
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
        c.frameAdjustDisabled = true;
        return c;
    }

}
