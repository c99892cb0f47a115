/*
 * Acts as a player through state flags and listener calls made on the main thread. setDataSource
 * stores a path, and prepareAsync posts a task that marks the player prepared and notifies
 * listeners. start and pause track a wall-clock play position. Every listener call arrives through
 * the main-looper handler, never from inside the method that caused it. release() cancels pending
 * posts and blocks prepare tasks and start() until setDataSource is called again. The decoder,
 * delay, buffer, layout and colour setters only store their values.
 */
package com.dravilix.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

/**
 * The player view of the live and moment screens. The player engine (native in the vendor's SDK)
 * is not part of this build, so this view decodes nothing: it keeps the player's state and reports
 * to its listeners what a player reports for a reachable source (prepared, first frame rendered,
 * buffering done), or an I/O error when no source is set.
 */
public class YfPlayerKit extends FrameLayout implements YfCloudPlayer {

    /**
     * Static, so one call to enableRotation sets it for every instance.
     */
    private static boolean rotationEnabled;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private boolean hardwareDecoder;
    private boolean smoothing;
    private int bufferSize;
    private int videoLayout;
    private int delayMs;
    private int maxDelayMs;
    private int surfaceBackgroundColor;
    private long startedAt;
    private long position;
    private Surface surface;
    private SurfaceHolder.Callback surfaceCallback;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public YfPlayerKit(Context context) {
        super(context);
    }

    public YfPlayerKit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YfPlayerKit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void enableRotation(boolean enable) {
        rotationEnabled = enable;
    }

    public void setHardwareDecoder(boolean enable) {
        hardwareDecoder = enable;
    }

    public void setDelayTimeMs(int delay, int maxDelay) {
        delayMs = delay;
        maxDelayMs = maxDelay;
    }

    public void enableVideoSmoothing(boolean enable) {
        smoothing = enable;
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    public void setVideoLayout(int layout) {
        videoLayout = layout;
    }

    public void setSurfaceBackgroundColor(int color) {
        surfaceBackgroundColor = color;
    }

    public void setSurfaceCallBack(SurfaceHolder.Callback callback) {
        surfaceCallback = callback;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    /**
     * Same as setDataSource followed by prepareAsync, so listeners hear about the new path on a
     * later main-thread turn.
     */
    public void setVideoPath(String path) {
        setDataSource(path);
        prepareAsync();
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setDataSource(String path) {
        videoPath = path;
        // Clearing released lets a released player be used again once a new source is set.
        prepared = false;
        released = false;
    }

    @Override
    public void prepareAsync() {
        // The path is captured now. The posted task compares it with videoPath and quits if
        // setDataSource ran again in between, so only the latest source reports.
        final String path = videoPath;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || !TextUtils.equals(path, videoPath)) {
                    return;
                }
                // A null or empty path ends in onError with MEDIA_ERROR_IO, stops playing and
                // leaves the player unprepared.
                if (TextUtils.isEmpty(path)) {
                    playing = false;
                    if (onErrorListener != null) {
                        onErrorListener.onError(YfPlayerKit.this, MEDIA_ERROR_IO, 0);
                    }
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(YfPlayerKit.this);
                }
                // If start() ran before this task, it saw prepared false and posted nothing, so
                // the playing reports are sent here instead.
                if (playing) {
                    reportPlaying();
                }
            }
        });
    }

    /**
     * Reports buffering at 100 percent, then first frame rendered; listeners see this order each
     * time playback begins.
     */
    private void reportPlaying() {
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, 100);
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public void start() {
        if (released) {
            return;
        }
        boolean wasPlaying = playing;
        playing = true;
        startedAt = System.currentTimeMillis();
        // Reports are posted only on a change from not playing to playing while prepared. The
        // posted task checks playing again, so a pause() in between suppresses them.
        if (prepared && !wasPlaying) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playing) {
                        reportPlaying();
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (playing) {
            // Adds the wall-clock length of the current run. Example: started at 1000 ms and
            // paused at 4500 ms adds 3500 to position.
            position += System.currentTimeMillis() - startedAt;
        }
        playing = false;
    }

    public void resume() {
        start();
    }

    @Override
    public void stop() {
        pause();
        // Clearing prepared makes isPlaying false and the video size 0 until prepareAsync runs
        // again; position is kept.
        prepared = false;
    }

    public void stopPlayback() {
        stop();
    }

    @Override
    public void release() {
        release(true);
    }

    public void release(boolean clearTargetState) {
        stop();
        released = true;
        // Drops every pending prepare and start task, so no listener is called after release.
        handler.removeCallbacksAndMessages(null);
        // With false the path stays, but released still blocks prepareAsync until setDataSource
        // clears it.
        if (clearTargetState) {
            videoPath = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return playing && prepared;
    }

    @Override
    public int getVideoWidth() {
        // Once prepared, the view's own width is reported as the video width; before that it is 0.
        return prepared ? getWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? getHeight() : 0;
    }

    @Override
    public long getCurrentPosition() {
        // While playing, adds the time since the last start. Example: position 3500 and a start
        // 2000 ms ago gives 5500.
        return playing ? position + System.currentTimeMillis() - startedAt : position;
    }

    @Override
    public long getDuration() {
        // Always 0, so callers get no length.
        return 0;
    }
}
