/*
 * start() moves the queued tasks into a private list and works through them one by one on a new
 * background thread. Each task runs through its own NativeTranscode, whose callbacks become a
 * blocking wait. A success is added to the done list and reported with progress, output path, the
 * configured size and the rotation read back from the file. A failure is reported with its index,
 * and the loop moves on. Listener calls happen on that worker thread. After a cancel,
 * onCancelComplete is called in place of onComplete.
 */
package com.obvolio.obvolioTV.editor.transcode;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.duanqu.transcode.NativeTranscode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Brings imported videos to the editor's size, one after the other, with the native transcoder;
 * tells the listener of each finished video and of the end.
 */
public class Transcoder {

    /** What the transcoder reports. */
    public interface TranscodeListener {
        void onError(Throwable e, int index);

        void onProgress(int progress);

        void onComplete(List<TranscodeResult> resultVideos);

        void onTranscodeDone(String outputPath, int width, int height, int rotation);

        void onCancelComplete();
    }

    /**
     * Tasks waiting for the next start(); start() empties it, so tasks added later wait for
     * another start.
     */
    private final List<TranscodeResult> tasks = new ArrayList<>();
    private Activity activity;
    private TranscodeListener listener;
    private int outputWidth;
    private int outputHeight;
    /**
     * volatile because cancel() runs on a different thread from the worker that polls the flag.
     */
    private volatile boolean cancelled;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setListener(TranscodeListener listener) {
        this.listener = listener;
    }

    public void addTask(TranscodeResult task) {
        tasks.add(task);
    }

    public int taskCount() {
        return tasks.size();
    }

    /**
     * Every task is encoded at this size, and the same size is reported in onTranscodeDone.
     */
    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public void start(String outputDir, VideoQuality quality, ScaleMode scaleMode) {
        // Clearing the flag lets a transcoder that was cancelled before run again.
        cancelled = false;
        final List<TranscodeResult> done = new ArrayList<>();
        // The run works on a copy, so addTask calls during the run do not change it.
        final List<TranscodeResult> todo = new ArrayList<>(tasks);
        tasks.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < todo.size() && !cancelled; i++) {
                    TranscodeResult task = todo.get(i);
                    File source = new File(task.filePath);
                    // Outputs go to the activity's cache folder, or next to the source after
                    // release() has dropped the activity.
                    File dir = activity != null ? activity.getCacheDir() : source.getParentFile();
                    // Example: a source named clip.mp4 gives transcode_<ms>_clip.mp4.
                    task.outputPath = new File(dir, "transcode_" + System.currentTimeMillis() + "_" + source.getName()).getAbsolutePath();
                    if (transcode(task)) {
                        done.add(task);
                        if (listener != null) {
                            // Example: with 3 tasks, the second success reports 2 * 100 / 3 = 66
                            // (integer division); a failed task reports no progress.
                            listener.onProgress((i + 1) * 100 / todo.size());
                            listener.onTranscodeDone(task.outputPath, outputWidth, outputHeight, readRotation(task.outputPath));
                        }
                    } else if (listener != null) {
                        listener.onError(new IllegalStateException("transcode failed: " + task.filePath), i);
                    }
                }
                // Reached after a cancel or after the last task; done holds only the tasks that
                // succeeded.
                if (listener != null) {
                    if (cancelled) {
                        listener.onCancelComplete();
                    } else {
                        listener.onComplete(done);
                    }
                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread until the native callback reports an error or an exit, then frees
     * the native object; returns true only after onExit.
     */
    private boolean transcode(TranscodeResult task) {
        final Object lock = new Object();
        // result[0] records that a callback arrived and result[1] whether it was onExit; both are
        // touched only under lock.
        final boolean[] result = new boolean[2];
        NativeTranscode transcode = new NativeTranscode();
        // The element spans 0 to task.duration * 1000; for example, 5000 becomes 5 000 000.
        transcode.setElementParam(task.filePath, 0, task.duration * 1000, 0, 0, 0, 0, 0, 0);
        transcode.init(outputWidth, outputHeight, 0, 0, task.outputPath, null);
        transcode.setCallback(new NativeTranscode.TranscodeCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code) {
                finish(false);
            }

            @Override
            public void onExit(long code) {
                finish(true);
            }

            @Override
            public void onPartComplete(int part) {
            }

            // onError and onExit both end here; notifyAll wakes the waiting worker.
            private void finish(boolean ok) {
                synchronized (lock) {
                    result[0] = true;
                    result[1] = ok;
                    lock.notifyAll();
                }
            }
        });
        // A negative return counts as failure, and the native object is freed before any wait.
        if (transcode.start() < 0) {
            transcode.release();
            transcode.dispose();
            return false;
        }
        synchronized (lock) {
            // The loop covers spurious wakeups and a callback that arrives before wait() is
            // entered, because the flag is already set in that case.
            while (!result[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    transcode.release();
                    transcode.dispose();
                    return false;
                }
            }
        }
        transcode.release();
        transcode.dispose();
        return result[1];
    }

    /**
     * Rotation in degrees from the output's metadata; missing or unreadable metadata gives 0.
     */
    private static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    /**
     * Takes effect between tasks; the native transcode already running finishes first.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Drops the queued tasks and the activity, so later outputs of a running job go next to their
     * sources.
     */
    public void release() {
        tasks.clear();
        activity = null;
    }
}
