/*
 * Holds one recording session's settings as mutable fields with defaults: 640x360 frames at 24 fps
 * and 800 kbps, a 1280x720 camera preview, and mono 16-bit 44.1 kHz AAC-LC audio. Callers fill it
 * in through setters, and CameraManager.configure reads the preview size from it. copy duplicates
 * every instance field, so the copy can be changed without touching the original.
 */
package com.dravilix.encoder.entity;
/**
 * The recording settings: mode (0 local file, 1 live), URL, frame and audio formats, bitrates (kbps), buffer.
 */
public class Params {
    /**
     * Only 1 counts as live in isLive; 0 and any other value are treated as not live.
     */
    private int mode = 0;
    private String liveUrl;
    private String vodSaveName;
    /**
     * The frame size is set through setFrameSize and is kept apart from the preview size, which is
     * what the camera kit reads.
     */
    private int frameWidth = 640;
    private int frameHeight = 360;
    private int previewWidth = 1280;
    private int previewHeight = 720;
    private int frameRate = 24;
    private int frameBitRate = 800;
    private float frameIInterval = 2f;
    private String frameMime = "video/avc";
    private String audioMime = "audio/mp4a-latm";
    private int audioSampleRate = 44100;
    /**
     * The channel mask and channel count are separate fields and neither setter updates the other.
     * Switching to CHANNEL_IN_STEREO also needs setAudioChannelCount(2).
     */
    private int audioChannel = android.media.AudioFormat.CHANNEL_IN_MONO;
    private int audioChannelCount = 1;
    private int audioBitRate = 64000;
    /**
     * 16-bit PCM uses 2 bytes per sample, so the defaults give 44100 x 1 x 2 = 88200 bytes of
     * audio per second.
     */
    private int audioFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;
    private int audioSource = android.media.MediaRecorder.AudioSource.MIC;
    private int audioProfile = android.media.MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private int bufferSecs = 4;
    private int netReportInterval = 1;
    private int streamType = 0;
    private int encoderMode = 0;
    private boolean landscape = false;
    private boolean enableHEVC = false;
    private boolean enableHttpDns = false;
    private boolean enableUDP = false;
    private boolean flipFrontCamera = false;
    private boolean useInputSurface = false;
    /**
     * The default string is the value of Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.
     */
    private String focusMode = "continuous-picture";

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getVodSaveName() {
        return vodSaveName;
    }

    public void setVodSaveName(String vodSaveName) {
        this.vodSaveName = vodSaveName;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameBitRate() {
        return frameBitRate;
    }

    public void setFrameBitRate(int frameBitRate) {
        this.frameBitRate = frameBitRate;
    }

    public float getFrameIInterval() {
        return frameIInterval;
    }

    public void setFrameIInterval(float frameIInterval) {
        this.frameIInterval = frameIInterval;
    }

    public String getFrameMime() {
        return frameMime;
    }

    public String getAudioMime() {
        return audioMime;
    }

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

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public int getAudioProfile() {
        return audioProfile;
    }

    public int getBufferSecs() {
        return bufferSecs;
    }

    public void setBufferSecs(int bufferSecs) {
        this.bufferSecs = bufferSecs;
    }

    public int getNetReportInterval() {
        return netReportInterval;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getEncoderMode() {
        return encoderMode;
    }

    public void setEncoderMode(int encoderMode) {
        this.encoderMode = encoderMode;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isEnableHEVC() {
        return enableHEVC;
    }

    public void setEnableHEVC(boolean enableHEVC) {
        this.enableHEVC = enableHEVC;
    }

    public boolean isEnableHttpDns() {
        return enableHttpDns;
    }

    public void setEnableHttpDns(boolean enableHttpDns) {
        this.enableHttpDns = enableHttpDns;
    }

    public boolean isEnableUDP() {
        return enableUDP;
    }

    public void setEnableUDP(boolean enableUDP) {
        this.enableUDP = enableUDP;
    }

    public boolean isFlipFrontCamera() {
        return flipFrontCamera;
    }

    public void setFlipFrontCamera(boolean flipFrontCamera) {
        this.flipFrontCamera = flipFrontCamera;
    }

    public boolean isUseInputSurface() {
        return useInputSurface;
    }

    public void setFocusMode(String focusMode) {
        this.focusMode = focusMode;
    }

    public boolean isLive() {
        return mode == 1;
    }

    /** Sets the mode (0 local recording, 1 live) and the video bitrate in kbps. */
    public void setMode(int mode, int frameBitRate) {
        this.mode = mode;
        this.frameBitRate = frameBitRate;
    }

    public void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    public Params copy() {
        Params p = new Params();
        // getDeclaredFields includes private fields, and Params may read and write its own private
        // fields through reflection without setAccessible. Static fields are skipped because they
        // belong to the class, not the instance.
        for (java.lang.reflect.Field f : Params.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                // The copy is shallow, but every field is a primitive or an immutable String, so
                // nothing is shared that could change later.
                f.set(p, f.get(this));
            } catch (IllegalAccessException e) {
                // Turns the checked exception into an unchecked one, so copy declares no throws.
                throw new IllegalStateException(e);
            }
        }
        return p;
    }

}
