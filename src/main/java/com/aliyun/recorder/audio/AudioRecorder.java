/*
 * Captures mono 16-bit PCM from the microphone at 44100 Hz on a background thread and pushes each
 * chunk it reads into a NativeAudio sink under its sound id, stamped with microseconds elapsed
 * since a start time. start sets up the buffer and launches a RecordThread. stop only clears the
 * shared volatile flag, so the thread leaves its loop, stops and releases the device, and calls
 * onStop only when finishing was requested. setNativeAudio has to come before start, because the
 * thread reports onFailed when no sink is set. updateTimestamp resets the time base and reports it
 * through onTimestamp.
 */
package com.aliyun.recorder.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duanqu.qupai.audio.NativeAudio;

public class AudioRecorder {
    private NativeAudio nativeAudio;
    private int soundId = 0;

    private AudioRecordListener listener;
    private AudioRecord audioRecord;
    /**
     * stop writes this flag on the caller's thread and the record loop polls it, hence volatile.
     */
    private volatile boolean recording = false;
    /**
     * stop sets this flag, and it decides whether the thread calls onStop after releasing the
     * device.
     */
    private boolean finishing;
    private RecordThread recordThread;
    private int bufferSize;
    private byte[] buffer;

    private Handler handler;

    public interface AudioRecordListener {
        void onStarted();
        void onFailed();
        void onStop();
        void onTimestamp(long timestampus);
    }

    public AudioRecorder() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setNativeAudio(NativeAudio nativeAudio) {
        this.nativeAudio = nativeAudio;
        if (nativeAudio != null) {
            this.soundId = nativeAudio.getSoundId();
        }
    }

    public int getSoundId() {
        return soundId;
    }

    private class RecordThread extends Thread {
        /**
         * Cleared when the device cannot be opened or no NativeAudio is set, which makes the
         * thread report onFailed instead of onStarted.
         */
        private boolean ready = true;
        /**
         * nanoTime base for the timestamps; zero means refreshStartTime has not run, and only in
         * that case do the start callbacks fire.
         */
        private long startTime;

        /**
         * Reached through updateTimestamp from another thread; it calls the listener without a
         * null check, so start must have been given a listener.
         */
        public void refreshStartTime() {
            startTime = System.nanoTime();
            listener.onTimestamp(startTime);
        }

        @Override
        public void run() {
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                audioRecord.startRecording();
            } catch (Exception ex) {
                ready = false;
            }
            if (nativeAudio == null) {
                ready = false;
            }
            if (startTime == 0 && listener != null) {
                if (ready) {
                    listener.onStarted();
                } else {
                    listener.onFailed();
                }
            }
            while (recording) {
                int read = 0;
                try {
                    read = audioRecord.read(buffer, 0, bufferSize);
                } catch (Exception ex) {
                }
                if (read > 0) {
                    // Elapsed microseconds: 0.5 s after startTime gives 500000000 ns / 1000 =
                    // 500000; while startTime is still zero this is just nanoTime / 1000.
                    long audioPts = (System.nanoTime() - startTime) / 1000;
                    if (nativeAudio != null) {
                        // read counts bytes, and each mono 16-bit sample takes two, so read / 2 is
                        // the sample count, e.g. 4096 bytes gives 2048 samples.
                        nativeAudio.addSound(soundId, read, read / 2, buffer, audioPts);
                    }
                }
            }
            try {
                audioRecord.stop();
            } catch (Exception ex) {
            }
            try {
                audioRecord.release();
                audioRecord = null;
            } catch (Exception ex) {
            }
            if (listener != null && finishing) {
                Log.e("AliyunMediaRecorder", "onStop");
                listener.onStop();
            }
            startTime = 0;
        }
    }

    public void start(AudioRecordListener listener) {
        this.listener = listener;
        recording = true;
        // Twice the platform minimum. getMinBufferSize returns a negative error code for
        // parameters it cannot support, and doubling keeps that negative for the check below.
        bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
        // On a negative size no buffer is allocated, but the thread is still started.
        if (bufferSize < 0) {
            Log.e("AudioRecorder", "audio buffer size error");
        } else {
            buffer = new byte[bufferSize];
        }
        recordThread = new RecordThread();
        recordThread.start();
    }

    /**
     * Returns at once; the thread releases the device after its current read returns.
     */
    public void stop(boolean finishing) {
        this.finishing = finishing;
        recording = false;
    }

    /**
     * Does nothing before the first start.
     */
    public void updateTimestamp() {
        if (recordThread != null) {
            recordThread.refreshStartTime();
        }
    }

}
