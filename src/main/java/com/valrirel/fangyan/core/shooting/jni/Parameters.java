/*
 * Builds the settings bundle handed to the recorder: the output URL or file path, frame size,
 * frame rate, bit rate, key-frame interval, audio settings and buffering. Two static factories
 * fill it, one from a Params object and one from AdaptiveMuxer.Stats. Both set a fixed uid and the
 * save directory, choose between a live URL and a local save path, swap width and height in one
 * case, multiply the bit rate by 1024, and turn on audio-first start when the stream type is 2.
 * Fields a factory leaves alone keep the defaults declared below.
 */
package com.valrirel.fangyan.core.shooting.jni;

import android.content.Context;
import android.text.TextUtils;

import com.dravilix.encoder.device.AdaptiveMuxer;
import com.dravilix.encoder.entity.Params;
import com.dravilix.encoder.utils.EncoderPaths;
import com.dravilix.encoder.utils.FileUtils2;
import com.dravilix.encoder.utils.Log;

public class Parameters {

    private static final String TAG = Parameters.class.getSimpleName();

    private int type;
    private String url;
    public String saveDir;
    private long ctime = System.currentTimeMillis();
    private String uid;
    private int latitude = 0;
    private int longitude = 0;
    private Context mContext;

    public Parameters(Context c) {
        mContext = c;
    }

    /**
     * Defaults that stay in place only until a factory overwrites them.
     */
    private int frameWidth = 480;
    private int frameHeight = 640;
    // fps
    private int frameRate = 24;
    private int frameBitRate = 819;
    private int frameIInterval = 1;
    private int frameEncoder; // 0 - avc  1 - hevc

    private int startFromAudio = 0; /* 0 false  1 true*/
    private int audioSampleRate = 48000;
    private int audioBitRate = 64000;
    private int audioChannelCount = 1;

    private int netReportInterval = 4;
    private int bufferSecs = 4;
    private int format = 0; // normal rtmp: 0   kcp rtmp:1
    private int streamType;
    public static final Parameters create(Params params, Context c) {
        Parameters pm = new Parameters(c);
        String uId = "1008";
        pm.uid = uId;
        pm.saveDir = EncoderPaths.getSaveDir();
        if (params.isLive()) {
            String url = params.getLiveUrl();
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("live recorder must set a rtmp url.");
            }
            if (url.startsWith("kcp://")) {
                pm.format = 1;
            }
            pm.url = url;
        } else {
            String savePath = EncoderPaths.getSaveDir();
            // A local recording needs an absolute directory; an empty or relative one throws
            // before any directory is created.
            if (TextUtils.isEmpty(savePath) || !savePath.startsWith("/")) {
                throw new IllegalArgumentException("vod recorder must set a local dir.");
            }
            FileUtils2.makeDirs(savePath);
            pm.url = EncoderPaths.getSavePath(params.getVodSaveName());
        }
        pm.type = params.getMode();
        // When not landscape, width and height are swapped, so a 1280x720 request becomes
        // frameWidth 720 and frameHeight 1280.
        if (params.isLandscape()) {
            pm.frameWidth = params.getFrameWidth();
            pm.frameHeight = params.getFrameHeight();
        } else {
            pm.frameHeight = params.getFrameWidth();
            pm.frameWidth = params.getFrameHeight();
        }
        pm.frameRate = params.getFrameRate();
        // The incoming bit rate is scaled by 1024, so 800 becomes 819200.
        pm.frameBitRate = params.getFrameBitRate() * 1024;
        // The value is narrowed to int by the cast.
        pm.frameIInterval = (int) params.getFrameIInterval();
        pm.bufferSecs = params.getBufferSecs();
        pm.netReportInterval = params.getNetReportInterval();
        pm.streamType = params.getStreamType();
        // Only the exact MIME string video/hevc selects encoder 1, and anything else gives 0; a
        // null MIME throws here because equals is called on it.
        pm.frameEncoder = params.getFrameMime().equals("video/hevc")?1:0;
        Log.d(TAG,"steam type:"+pm.streamType);
        // Stream type 2 makes the recorder start from audio; every other type leaves
        // startFromAudio as set before.
        if (pm.streamType == 2) {
            pm.startFromAudio = 1;
        }
        return pm;
    }

    /**
     * Follows the same flow as the Params factory, but the fields come from muxer stats. enabled
     * picks live or local output, hardwareEncode picks whether width and height are swapped, and
     * profile picks hevc.
     */
    public static final Parameters create(AdaptiveMuxer.Stats params, Context c) {
        Parameters pm = new Parameters(c);
        String uId = "1008";
        pm.uid = uId;
        pm.saveDir = EncoderPaths.getSaveDir();
        if (params.enabled) {
            String url = params.url;
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("live recorder must set a rtmp url.");
            }
            if (url.startsWith("kcp://")) {
                pm.format = 1;
            }
            pm.url = url;
        } else {
            String savePath = EncoderPaths.getSaveDir();
            // Unlike the first factory, a bad directory does not throw here. Directories are made
            // only when the save dir is non-null and the url is not absolute.
            if (savePath != null && !params.url.startsWith("/")) {
                FileUtils2.makeDirs(savePath);
            }
            // In the local case the stats url is treated as a file name and resolved against the
            // save path.
            pm.url = EncoderPaths.getSavePath(params.url);
        }
        // The mode is fixed to 1 here instead of being read from the input.
        pm.type = 1;
        if (params.hardwareEncode) {
            pm.frameWidth = params.width;
            pm.frameHeight = params.height;
        } else {
            pm.frameHeight = params.width;
            pm.frameWidth = params.height;
        }
        pm.frameRate = params.fps;
        pm.frameBitRate = params.bitrate * 1024;
        pm.frameIInterval = params.gopSize;
        // Reset to 0 first so that only stream type 2 below turns audio-first start on.
        pm.startFromAudio = 0;
        pm.bufferSecs = params.keyInterval;
        pm.netReportInterval = params.level;
        pm.streamType = params.mirror;
        pm.frameEncoder = params.profile?1:0;
        Log.d(TAG,"steam type:"+pm.streamType);
        if (pm.streamType == 2) {
            pm.startFromAudio = 1;
        }
        return pm;
    }

    @Override
    public String toString() {
        // Dumps type, url, dir and the video and audio fields for logging. uid, format, stream
        // type, buffering and the report interval are not included.
        return new StringBuilder(512)
                .append("type=").append(type)
                .append(" url=").append(url)
                .append(" dir=").append(saveDir)
                .append(" fw=").append(frameWidth)
                .append(" fh=").append(frameHeight)
                .append(" fr=").append(frameRate)
                .append(" fbr=").append(frameBitRate)
                .append(" fi=").append(frameIInterval)
                .append(" ac=").append(audioChannelCount)
                .append(" abr=").append(audioBitRate)
                .append(" asr=").append(audioSampleRate).toString();
    }

}
