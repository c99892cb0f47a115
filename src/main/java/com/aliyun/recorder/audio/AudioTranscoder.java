/*
 * Cuts a time range out of an mp3 source into dst with the native transcoder, set up for H.264
 * video and hardware AAC audio, and blocks the caller until the native side ends. transcode checks
 * the source with NativeParser, configures and starts the transcoder, then waits on a latch.
 * onError and onExit count that latch down from the main looper after releasing the transcoder.
 * Since only the main thread can open the latch, transcode must not be called on it.
 */
package com.aliyun.recorder.audio;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.common.utils.FileUtils;
import com.duanqu.transcode.NativeParser;
import com.duanqu.transcode.NativeTranscode;
import com.struct.NativeStruct;

import java.util.concurrent.CountDownLatch;

public class AudioTranscoder {
    private NativeTranscode transcoder;
    private String tempDir;
    private CountDownLatch latch;
    private Handler handler;

    public AudioTranscoder() {
        transcoder = new NativeTranscode();
        tempDir = FileUtils.getTempDirectoryPath();
        handler = new Handler(Looper.getMainLooper());
    }

    public boolean transcode(String src, String dst, long from, long duration) {
        latch = new CountDownLatch(1);
        // A one-element array, so the anonymous callback can set a result that this method reads
        // after the latch opens.
        final boolean[] failed = {false};
        NativeParser parser = new NativeParser();
        parser.init(src);
        // Any value other than exactly "mp3" returns false before the transcoder is touched; the
        // parser is released and disposed on both paths.
        if (!parser.getValue(16).equals("mp3")) {
            parser.release();
            parser.dispose();
            return false;
        }
        parser.release();
        parser.dispose();
        transcoder.setExtraParam(NativeStruct.QuRecorderKey.VideoCodecIdKey.getValue(), NativeStruct.QuVideoCodecIdValue.AlivcH264Codec.getValue());
        transcoder.setExtraParam(NativeStruct.QuRecorderKey.AudioCodecIdKey.getValue(), NativeStruct.QuAudioCodecIdValue.HardwareAAC.getValue());
        // from and duration are scaled by 1000, so from=2000 and duration=3000 give a range of
        // 2000000 to 5000000.
        transcoder.setElementParam(src, from * 1000, (from + duration) * 1000, 0, 0, 0, 0, 0, 0);
        transcoder.init(0, 1, 0, 0, dst, tempDir);
        transcoder.setCallback(new NativeTranscode.TranscodeCallback() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i) {
                failed[0] = true;
                // The waiting thread wakes only after this posted release has run on the main
                // looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        transcoder.release();
                        latch.countDown();
                    }
                });
            }

            @Override
            public void onExit(long l) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        transcoder.release();
                        latch.countDown();
                    }
                });
            }

            @Override
            public void onPartComplete(int i) {

            }

        });
        // A negative result from start fails at once, without waiting for any callback.
        if (transcoder.start() < 0) {
            transcoder.release();
            return false;
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so that callers can still see it.
            Thread.currentThread().interrupt();
            return false;
        }
        // True is returned after onExit, false after onError.
        return !failed[0];
    }

    public void release() {
        transcoder.dispose();
    }
}
