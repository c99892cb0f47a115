/*
 * Meets the BaseEncoder contract for a video track with no codec behind it: initCodec only builds
 * the MediaFormat from the mime type, width and height in the base class's mParams, offer returns
 * each input array through the callback's recycle, and release and output draining do nothing.
 */
package com.valrirel.fangyan.core.shooting.jni;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.dravilix.encoder.codec.BaseEncoder;
import com.dravilix.encoder.codec.callback.VideoEncoderCallback;
import com.dravilix.encoder.entity.EncoderConfig;

import java.nio.ByteBuffer;

/**
 * The software H.264 encoder. Its native engine is not part of this build: this plain wrapper
 * takes frames and gives each buffer straight back, encoding nothing.
 */
public class AvcSoftEncoder extends BaseEncoder {

    public AvcSoftEncoder(EncoderConfig config, VideoEncoderCallback callback) {
        super(config);
        this.mEncoderCallback = callback;
    }

    @Override
    public void initCodec() {
        mFormat = createMediaFormat();
    }

    @Override
    public void offer(byte[] data, int length, long pts) {
        // Length and pts are ignored; handing data back at once lets the caller reuse the array.
        onInputBufferConsumed(data);
    }

    @Override
    public void release() {
    }

    @Override
    protected boolean isVideoTrack() {
        return true;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return MediaFormat.createVideoFormat(mParams.getVideoMime(), mParams.getWidth(), mParams.getHeight());
    }

    @Override
    protected void onOutputBufferDrained(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
    }

    @Override
    protected void onInputBufferConsumed(byte[] data) {
        // With no callback the array is simply not returned.
        if (mEncoderCallback != null) {
            mEncoderCallback.recycle(data);
        }
    }
}
