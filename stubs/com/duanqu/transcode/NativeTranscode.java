/*
 * Stand-in (plain) for the Aliyun short-video SDK: the native transcoder.
 * Only the members the app calls.
 */
package com.duanqu.transcode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Transcoding copies the source into the destination and reports its exit. */
public class NativeTranscode {

    public interface TranscodeCallback {
        void onProgress(int progress);

        void onError(int code);

        void onExit(long code);

        void onPartComplete(int part);
    }

    private String src;
    private String dst;
    private TranscodeCallback callback;

    public void setExtraParam(String key, String value) {
    }

    /**
     * Only the source path is kept; the start, end and six number arguments are ignored, so the
     * whole file is copied unchanged.
     */
    public void setElementParam(String src, long start, long end, int a, int b, int c, int d, int e, int f) {
        this.src = src;
    }

    /**
     * Only the destination is kept; the four numbers and tempDir are ignored.
     */
    public void init(int a, int b, int c, int d, String dst, String tempDir) {
        this.dst = dst;
    }

    public void setCallback(TranscodeCallback callback) {
        this.callback = callback;
    }

    public int start() {
        if (src == null || dst == null) {
            return -1;
        }
        final TranscodeCallback cb = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(new File(dst))) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    if (cb != null) {
                        cb.onProgress(100);
                        cb.onExit(0);
                    }
                } catch (IOException e) {
                    if (cb != null) {
                        cb.onError(-1);
                    }
                }
            }
        }).start();
        return 0;
    }

    public void release() {
    }

    public void dispose() {
    }
}
