/*
 * Stand-in (plain) for the Aliyun short-video SDK: the editor factory.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.aliyun.qupai.editor.AliyunICanvasController;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunIExporter;
import com.aliyun.qupai.editor.AliyunIPlayer;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.AliyunPasterRender;
import com.aliyun.qupai.editor.OnComposeCallback;
import com.aliyun.qupai.editor.OnPlayCallback;
import com.aliyun.qupai.editor.OnPreparedListener;
import com.aliyun.struct.effect.EffectBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor reads the project's clip list; its exporter writes the clips one after the other into
 * the output file, which is then the edited video.
 */
public class AliyunEditorFactory {

    public static AliyunIEditor creatAliyunEditor(Uri projectUri) {
        return new Editor(projectUri.getPath());
    }

    static class Editor implements AliyunIEditor {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<String> clips = new ArrayList<>();
        private final AliyunPasterRender render = new AliyunPasterRender();
        private SurfaceView surface;
        private AliyunICanvasController canvas;

        Editor(String projectPath) {
            try (BufferedReader in = new BufferedReader(new FileReader(projectPath))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isEmpty()) {
                        clips.add(line);
                    }
                }
            } catch (IOException e) {
                // an unreadable project edits nothing
            }
        }

        @Override
        public int init(SurfaceView surfaceView) {
            this.surface = surfaceView;
            return 0;
        }

        @Override
        public AliyunIPlayer createAliyunPlayer() {
            return new AliyunIPlayer() {
                private OnPreparedListener prepared;
                private boolean playing;
                private long position;

                @Override
                public void setOnPreparedListener(OnPreparedListener listener) {
                    prepared = listener;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prepared != null) {
                                prepared.onPrepared();
                            }
                        }
                    });
                }

                @Override
                public void setOnPlayCallbackListener(OnPlayCallback callback) {
                }

                @Override
                public int getVideoWidth() {
                    // Fixed at 540 by 960 whatever the clips hold, where the SDK's player reports
                    // the size of the loaded video.
                    return 540;
                }

                @Override
                public int getVideoHeight() {
                    return 960;
                }

                @Override
                public long getDuration() {
                    // Counts three seconds, in microseconds, per clip line regardless of clip
                    // length, so two clips give 6000000. The SDK's player measures the video
                    // itself.
                    return clips.size() * 3000000L;
                }

                @Override
                public long getCurrentPosition() {
                    return position;
                }

                @Override
                public boolean isPlaying() {
                    return playing;
                }

                @Override
                public void start() {
                    playing = true;
                }

                @Override
                public void pause() {
                    playing = false;
                }

                @Override
                public void resume() {
                    playing = true;
                }

                @Override
                public void stop() {
                    playing = false;
                    position = 0;
                }

                @Override
                public void setAudioSilence(boolean silence) {
                }
            };
        }

        @Override
        public AliyunPasterManager createPasterManager() {
            return new AliyunPasterManager();
        }

        @Override
        public AliyunPasterRender getPasterRender() {
            return render;
        }

        @Override
        public AliyunIExporter getExporter() {
            return new AliyunIExporter() {
                private volatile boolean cancelled;

                @Override
                public void startCompose(final String outputPath, final OnComposeCallback callback) {
                    cancelled = false;
                    // Composes synchronously on the calling thread before anything is posted, so
                    // cancel changes the outcome only if it comes before the posted callback runs,
                    // and progress jumps straight to 100, where the SDK reports progress while it
                    // encodes.
                    final boolean ok = compose(outputPath);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) {
                                callback.onCancel();
                            } else if (ok) {
                                callback.onProgress(100);
                                callback.onComplete();
                            } else {
                                callback.onError();
                            }
                        }
                    });
                }

                @Override
                public void cancel() {
                    cancelled = true;
                }
            };
        }

        private boolean compose(String outputPath) {
            if (clips.isEmpty()) {
                return false;
            }
            File out = new File(outputPath);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            // Joins the clip files byte for byte, with no encoding, filter, sticker or paint
            // applied. An empty clip list or any unreadable clip gives onError.
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (String clip : clips) {
                    try (InputStream is = new FileInputStream(clip)) {
                        for (int n; (n = is.read(buf)) > 0; ) {
                            os.write(buf, 0, n);
                        }
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public AliyunICanvasController obtainCanvasController(final Context context, int width, int height) {
            if (canvas == null) {
                canvas = new AliyunICanvasController() {
                    private final View view = new View(context);
                    private int strokes;

                    @Override
                    public View getCanvas() {
                        return view;
                    }

                    @Override
                    public void setCurrentColor(int color) {
                    }

                    @Override
                    public void setCurrentSize(int size) {
                    }

                    @Override
                    public boolean hasCanvasPath() {
                        return strokes > 0;
                    }

                    @Override
                    public void undo() {
                        if (strokes > 0) {
                            strokes--;
                        }
                    }

                    @Override
                    public void clear() {
                        strokes = 0;
                    }

                    @Override
                    public void removeCanvas() {
                    }

                    @Override
                    public void resetPaintCanvas() {
                        strokes = 0;
                    }

                    @Override
                    public int applyPaintCanvas() {
                        return 0;
                    }
                };
            }
            return canvas;
        }

        @Override
        public int applyFilter(EffectBean filter) {
            return 0;
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy() {
        }
    }
}
