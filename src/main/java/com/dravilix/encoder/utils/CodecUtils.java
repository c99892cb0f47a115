package com.dravilix.encoder.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.valrirel.fangyan.core.shooting.jni.RecorderJni;

/**
 * MediaCodec colour format helpers.
 */
public class CodecUtils {

    /**
     * The YUV layout the device's encoder takes: semi-planar when it lists it, else planar.
     */
    public static int getSupportedColorFormat(boolean hevc) {
        String mime = hevc ? "video/hevc" : "video/avc";
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase(mime)) {
                        continue;
                    }
                    for (int f : info.getCapabilitiesForType(type).colorFormats) {
                        if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                            return f;
                        }
                    }
                    return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                }
            }
        } catch (RuntimeException e) {
            Log.w("CodecUtils", "no codec list: " + e);
        }
        return -1;
    }

    /**
     * The MediaCodec colour format to configure a buffer-fed video encoder with: in compatible
     * mode the planar layout every encoder takes, else the one the device's encoder lists.
     */
    public static int getColorFormat(boolean compatibleMode) {
        int color = compatibleMode ? -1 : getSupportedColorFormat(false);
        return color == -1 ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar : color;
    }

    /**
     * The frame format (RecorderJni.FORMAT_*) to convert camera frames to for the encoder, or -1
     * when no encoder takes either layout.
     */
    public static int getDstFormat(boolean hevc) {
        int color = getSupportedColorFormat(hevc);
        if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            return RecorderJni.FORMAT_YUV420SP;
        }
        if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            return RecorderJni.FORMAT_YUV420P;
        }
        return -1;
    }
}
