/*
 * Stand-in (plain) for the Aliyun short-video SDK: the recorder factory.
 * Only the members the app calls.
 */
package com.aliyun.recorder;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * There is no camera here: a "recording" lasts from startRecording to stopRecording by the clock,
 * and leaves a clip file at the output path so the editor and the upload can take it.
 */
public class AliyunRecorderCreator {
    private static Recorder instance;

    public static AliyunIRecorder getRecorderInstance(Context context) {
        if (instance == null) {
            instance = new Recorder(context.getApplicationContext());
        }
        return instance;
    }

    public static void destroyRecorderInstance() {
        instance = null;
    }

    static class Clips implements AliyunIClipManager {
        final List<String> paths = new ArrayList<>();
        final List<Integer> durations = new ArrayList<>();
        int minDuration;
        int maxDuration;

        @Override
        public int getDuration() {
            int total = 0;
            for (int d : durations) {
                total += d;
            }
            return total;
        }

        @Override
        public int getMinDuration() {
            return minDuration;
        }

        @Override
        public int getMaxDuration() {
            return maxDuration;
        }

        @Override
        public void setMinDuration(int minDuration) {
            this.minDuration = minDuration;
        }

        @Override
        public void setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        @Override
        public void deletePart() {
            if (!paths.isEmpty()) {
                new File(paths.remove(paths.size() - 1)).delete();
                durations.remove(durations.size() - 1);
            }
        }

        @Override
        public void deleteAllPart() {
            while (!paths.isEmpty()) {
                deletePart();
            }
        }

        @Override
        public List<String> getVideoPathList() {
            return new ArrayList<>(paths);
        }
    }

    static class Recorder implements AliyunIRecorder {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Clips clips = new Clips();
        private RecordCallback callback;
        private OnFrameCallBack frameCallback;
        private MediaInfo mediaInfo;
        private CameraType camera = CameraType.BACK;
        private String outputPath;
        private long startedAt = -1;

        Recorder(Context context) {
            this.context = context;
        }

        @Override
        public void setDisplayView(GLSurfaceView view) {
        }

        @Override
        public void setMediaInfo(MediaInfo info) {
            this.mediaInfo = info;
        }

        @Override
        public void setGop(int gop) {
        }

        @Override
        public void setVideoQuality(VideoQuality quality) {
        }

        @Override
        public void setExposureCompensationRatio(float ratio) {
        }

        @Override
        public void setFocusMode(int mode) {
        }

        @Override
        public void setFocus(Object point) {
        }

        @Override
        public void setZoom(float zoom) {
        }

        @Override
        public void setBeautyLevel(int level) {
        }

        @Override
        public void setBeautyStatus(boolean on) {
        }

        @Override
        public int getCameraCount() {
            // Always two cameras here, whatever the device has.
            return 2;
        }

        @Override
        public void setCamera(CameraType type) {
            camera = type;
        }

        @Override
        public int switchCamera() {
            camera = camera == CameraType.BACK ? CameraType.FRONT : CameraType.BACK;
            return camera.getType();
        }

        @Override
        public void setLight(FlashType type) {
        }

        @Override
        public void setRecordCallback(RecordCallback callback) {
            this.callback = callback;
        }

        @Override
        public void setOnFrameCallback(OnFrameCallBack callback) {
            this.frameCallback = callback;
        }

        @Override
        public void setOnTextureIdCallback(OnTextureIdCallBack callback) {
        }

        @Override
        public void setOutputPath(String path) {
            this.outputPath = path;
        }

        @Override
        public void setRotation(int rotation) {
        }

        /**
         * Posts both ready callbacks to the main looper without opening any camera. A callback set
         * after this call but before the post runs still receives them.
         */
        @Override
        public void startPreview() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onInitReady();
                        callback.onDrawReady();
                    }
                }
            });
        }

        @Override
        public void stopPreview() {
        }

        @Override
        public void startRecording() {
            startedAt = SystemClock.uptimeMillis();
        }

        @Override
        public void stopRecording() {
            if (startedAt < 0) {
                return;
            }
            // The clip length is the time on the uptime clock between start and stop, so stopping
            // 2500 ms after starting records 2500. A stop without a start returns early and sends
            // no onComplete.
            final int duration = (int) (SystemClock.uptimeMillis() - startedAt);
            startedAt = -1;
            final String path = outputPath;
            boolean written = writeClip(path, duration);
            if (written) {
                clips.paths.add(path);
                clips.durations.add(duration);
            }
            final boolean valid = written;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onComplete(valid, duration);
                    }
                }
            });
        }

        private boolean writeClip(String path, int duration) {
            if (path == null) {
                return false;
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The clip is one text line giving its length and, when media info is set, its
                // size, not the camera video that the SDK's recorder writes.
                out.write(("clip " + duration + "ms " + (mediaInfo != null ? mediaInfo.getVideoWidth() + "x" + mediaInfo.getVideoHeight() : "")).getBytes("UTF-8"));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public Uri finishRecordingForEdit() {
            String config = AliyunImportCreator.writeProject(context, clips.getVideoPathList());
            return config == null ? null : Uri.fromFile(new File(config));
        }

        @Override
        public AliyunIClipManager getClipManager() {
            return clips;
        }

        @Override
        public String version() {
            return "stand-in";
        }

        @Override
        public void destroy() {
        }
    }
}
