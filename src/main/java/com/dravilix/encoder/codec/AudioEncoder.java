/*
 * Encodes audio on top of the shared encoder base. It builds an audio MediaFormat from the
 * config's mime, sample rate, channel count, AAC profile and bitrate, and reports a non-video
 * track. Each drained output buffer is copied into one reused byte array and passed to the
 * callback's onEncode. Input arrays the codec has consumed go back to the callback's recycle.
 */
package com.dravilix.encoder.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.dravilix.encoder.codec.callback.AudioEncoderCallback;
import com.dravilix.encoder.entity.EncoderConfig;

import java.nio.ByteBuffer;

/**
 * 音频编码器
 * Audio encoder
 */
public class AudioEncoder extends BaseEncoder {
    private static final String TAG = AudioEncoder.class.getName();
    private AudioEncoderCallback audioCallback;
    private long lastPts = -1;
    private long lastSentPts = -1;
    private byte[] buffer;

    public AudioEncoder(EncoderConfig params, AudioEncoderCallback callback) {
        super(params);
        audioCallback = callback;
    }

    @TargetApi(18)
    @Override
    public void initCodec() {
        super.initCodec();
    }


    @Override
    public MediaFormat createMediaFormat() {
        MediaFormat audioFormat = MediaFormat.createAudioFormat(mParams.getAudioMime(), mParams.getSampleRate(), mParams.getChannelCount());
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, mParams.getAacProfile());
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, mParams.getAudioBitrate());
        return audioFormat;
    }

    @Override
    protected boolean isVideoTrack() {
        return false;
    }

    @Override
    public void onOutputBufferDrained(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        // The scratch array only grows, so it can be longer than size; receivers must read only
        // the first size bytes and not keep the array, since the next drain overwrites it.
        if (buffer == null || buffer.length < bufferInfo.size) {
            buffer = new byte[bufferInfo.size];
        }
        byteBuffer.get(buffer, 0, bufferInfo.size);
        // The presentation time is passed as both timestamp arguments.
        audioCallback.onEncode(bufferInfo.flags, bufferInfo.size, buffer, bufferInfo.presentationTimeUs, bufferInfo.presentationTimeUs);
    }

    @Override
    public void onInputBufferConsumed(byte[] buffer) {
        if (audioCallback != null) {
            audioCallback.recycle(buffer);
        }
    }
}
