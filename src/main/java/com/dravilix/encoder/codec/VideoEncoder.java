/*
 * Encodes video with a MediaCodec on top of the shared encoder base. createMediaFormat builds the
 * format from the config, then tunes it to the capabilities of the codec named by mEncoder, so
 * that codec must already exist when the format is built. configEncoder can retry with a plain AVC
 * encoder in compatible mode, and beforeCodecStart creates an input surface when surface input is
 * selected. Drained output is copied into a reused array and forwarded to the callback unless
 * output is muted. resetBitrate adjusts the bitrate on a codec that is already running.
 */
package com.dravilix.encoder.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.encoder.codec.callback.VideoEncoderCallback;
import com.dravilix.encoder.entity.EncoderConfig;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 视频编码器
 * Video encoder
 */
public class VideoEncoder extends BaseEncoder {

    //which surface is used as input of encoder
    private Surface inputSurface;
    private byte[] buffer;
    /**
     * When true, drained output is still read and parsed, but it is not delivered to the callback.
     */
    private boolean outputMuted;

    public VideoEncoder(EncoderConfig config, VideoEncoderCallback encoderCallback) {
        super(config);
        this.mEncoderCallback = encoderCallback;
    }

    @TargetApi(18)
    @Override
    public void initCodec() {
        super.initCodec();
    }


    @Override
    public boolean configEncoder() {
        // If the base configuration fails and compatible mode is on, a new AVC encoder is created
        // and configured with the same format, after the format's mime is switched to AVC. Without
        // compatible mode the failure is returned as false. Only an IOException from creating the
        // encoder is caught here.
        if (!super.configEncoder()) {
            if (mParams.isCompatibleMode()) {
                try {
                    mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    mFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
                    mEncoder.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @TargetApi(18)
    @Override
    protected void beforeCodecStart() {
        super.beforeCodecStart();
        // MediaCodec allows createInputSurface only after configure and before start, which is why
        // it runs in this hook; it runs only for surface input.
        if (mParams.isSurfaceInput()) {
            inputSurface = mEncoder.createInputSurface();
        }
    }

    @TargetApi(18)
    @Override
    public void signalEndOfStream() {
        // signalEndOfInputStream is the MediaCodec end-of-stream call for surface input (API 18+),
        // so this applies to encoders fed through inputSurface.
        mEncoder.signalEndOfInputStream();
    }

    @Override
    public void onOutputBufferDrained(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (buffer == null || buffer.length < bufferInfo.size) {
            buffer = new byte[bufferInfo.size];
        }
        byteBuffer.get(buffer, 0, bufferInfo.size);
        // Codec-config output carries the stream headers rather than a frame. The native helper
        // fills the two-element array with width and height, and the values are only logged.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            int[] widthAndHeight = new int[]{0, 0};
            RecorderJni.getVideoSizeBySps(buffer, widthAndHeight);
            Log.d("YfCloudVideoEncoder", "actually output size:" + widthAndHeight[0] + "," + widthAndHeight[1]);
        }
        if (!outputMuted) {
            mEncoderCallback.onEncode(bufferInfo.flags, bufferInfo.size, buffer, bufferInfo.presentationTimeUs, bufferInfo.presentationTimeUs);
        }
    }

    @Override
    public MediaFormat createMediaFormat() {
        MediaFormat videoFormat = MediaFormat.createVideoFormat(
                mParams.getVideoMime(), mParams.getWidth(), mParams.getHeight());
        // Surface input requires COLOR_FormatSurface; byte-buffer input takes its color format
        // from CodecUtils, which is given the compatible-mode flag.
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mParams.isSurfaceInput() ? MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface : com.dravilix.encoder.utils.CodecUtils.getColorFormat(mParams.isCompatibleMode()));
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, mParams.getVideoBitrate());
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mParams.getFrameRate());
        Log.d("YfCloudVideoEncoder", " i frame interval :" + (int) mParams.getIFrameInterval());
        // The interval is truncated to an int, so 1.5 becomes 1 and 0.5 becomes 0.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, (int) mParams.getIFrameInterval());
        // Scans the installed codecs for the one whose name matches mEncoder. Below API 18 nothing
        // matches, and the format keeps only the basic keys set above.
        int nums = MediaCodecList.getCodecCount();
        for (int i = 0; i < nums; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            //only care about ones we are using
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mEncoder.getName().equals(codecInfo.getName())) {
                for (String formatType : codecInfo.getSupportedTypes()) {
                    Log.d("YfCloudVideoEncoder", codecInfo.getName() + "支持的格式包括有:" + formatType);
                    // Only capabilities for the configured video mime are applied.
                    if (formatType.equals(mParams.getVideoMime())) {
                        MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(formatType);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            MediaCodecInfo.EncoderCapabilities encoderCapabilities = codecCapabilities.getEncoderCapabilities();
                            Log.d("YfCloudVideoEncoder", "complexity range:" + encoderCapabilities.getComplexityRange());
                            Log.d("YfCloudVideoEncoder", "supported bitrate mode,cq:" + encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ) + ",cbr:" + encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR) + ",vbr:" + encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR));
                            // CBR is requested only when the codec reports support for it.
                            // Complexity is set to the upper end of the reported range, and both
                            // settings apply only on API 21+.
                            if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
                                videoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                            }
                            videoFormat.setInteger(MediaFormat.KEY_COMPLEXITY, encoderCapabilities.getComplexityRange().getUpper());
                        }
                        // Color formats are only logged and do not affect the format.
                        int[] cfs = codecCapabilities.colorFormats;
                        for (int i1 = 0, length = cfs.length; i1 < length; i1++) {
                            Log.d("YfCloudVideoEncoder", formatType + "的colorFormats有：" + cfs[i1]);
                        }
                        MediaCodecInfo.CodecProfileLevel[] cls = codecCapabilities.profileLevels;
                        // Sorting by profile and then level leaves each profile's levels in
                        // ascending order, so get(0) below is the lowest level listed for that
                        // profile.
                        Arrays.sort(cls, new ProfileLevelComparator());
                        List<Integer> high = new ArrayList<>();
                        List<Integer> main = new ArrayList<>();
                        for (MediaCodecInfo.CodecProfileLevel profileLevel : cls) {
                            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) {
                                high.add(profileLevel.level);
                            }
                            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileMain) {
                                main.add(profileLevel.level);
                            }
                            Log.d("YfCloudVideoEncoder", formatType + "的profile有" + profileLevel.profile);
                            Log.d("YfCloudVideoEncoder", formatType + "的Levels有" + profileLevel.level);
                        }
                        // High profile is preferred over Main. Within the chosen profile, level 3
                        // is used if listed, otherwise the lowest listed level; for example, High
                        // with AVCLevel31 and AVCLevel4 yields AVCLevel31. If neither profile is
                        // listed, the plain "profile" and "level" keys stay unset.
                        if (high.size() > 0) {
                            videoFormat.setInteger("profile", MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                            if (high.contains(MediaCodecInfo.CodecProfileLevel.AVCLevel3)) {
                                videoFormat.setInteger("level", MediaCodecInfo.CodecProfileLevel.AVCLevel3);
                            } else {
                                videoFormat.setInteger("level", high.get(0));
                            }
                        } else if (main.size() > 0) {
                            videoFormat.setInteger("profile", MediaCodecInfo.CodecProfileLevel.AVCProfileMain);
                            if (main.contains(MediaCodecInfo.CodecProfileLevel.AVCLevel3)) {
                                videoFormat.setInteger("level", MediaCodecInfo.CodecProfileLevel.AVCLevel3);
                            } else {
                                videoFormat.setInteger("level", main.get(0));
                            }
                        }

                    }

                }
            }
        }
        Log.d("YfCloudVideoEncoder", "format: " + videoFormat);
        return videoFormat;
    }

    @Override
    public void onInputBufferConsumed(byte[] buffer) {
        if (mEncoderCallback != null) {
            mEncoderCallback.recycle(buffer);
        }
    }

    @Override
    protected boolean isVideoTrack() {
        return true;
    }

    @TargetApi(19)
    @Override
    public void resetBitrate(int bitrate) {
        // Applies the new target bitrate to the running codec through setParameters (API 19+); it
        // does nothing when no codec exists.
        if (mEncoder != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
            mEncoder.setParameters(bundle);
        }
    }

    /**
     * Orders entries by profile value first and then by level value, both ascending; entries with
     * equal profile and level compare as 0.
     */
    private class ProfileLevelComparator implements Comparator<MediaCodecInfo.CodecProfileLevel> {

        @Override
        public int compare(MediaCodecInfo.CodecProfileLevel o1, MediaCodecInfo.CodecProfileLevel o2) {
            return compareLevels(o1, o2);
        }

        public int compareLevels(MediaCodecInfo.CodecProfileLevel lhs, MediaCodecInfo.CodecProfileLevel rhs) {
            if (lhs.profile < rhs.profile) {
                return -1;
            } else if (lhs.profile == rhs.profile) {
                if (lhs.level < rhs.level) {
                    return -1;
                } else if (lhs.level > rhs.level) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return 1;
        }

    }
}
