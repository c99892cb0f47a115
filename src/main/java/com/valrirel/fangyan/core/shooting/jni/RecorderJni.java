/*
 * Singleton Java side of a native image and audio library. Loading the class loads two shared
 * libraries whose names come from EncoderPaths, and native methods then do pixel-format
 * conversion, rotation, scaling, watermark overlay, PCM mixing and GL pixel readback. A converter
 * is set up with createConverter, used through convert or transformData, and released with
 * destroyConverter. The conversion calls set a busy flag and notify on the instance monitor, so
 * destroyConverter waits while that flag is set. getFlip maps the camera side, its rotation and a
 * rotate flag onto the bit flags declared here.
 */
package com.valrirel.fangyan.core.shooting.jni;

import com.dravilix.encoder.codec.AvcEncoder;
import com.dravilix.encoder.utils.EncoderPaths;
import com.dravilix.encoder.utils.Log;

public class RecorderJni {
    private static final String TAG = "YfRecorderJni";

    private static final boolean TEST = false;

    private static final int JNI_ERROR = 0;
    private static final int JNI_SUCC = 1;

    /**
     * These are bit flags that can be combined; getFlip's 5 is ROTATE_90|FLIP_HORIZONT and its 6
     * is ROTATE_270|FLIP_HORIZONT.
     */
    public static final int ROTATE_90 = 1;
    public static final int ROTATE_270 = 2;
    public static final int FLIP_HORIZONT = 4;
    public static final int FLIP_VERTICAL = 8;

    public static final int ERR_RTMP_HANDSHAKE = 0;
    public static final int ERR_CLOSE = 1;
    public static final int ERR_RTMP_CLOSE = 2;
    public static final int ERR_WRITEHEADER = 3;
    public static final int ERR_RTMP_UPLOAD = 4;
    public static final int ERR_MEM_ALLOC = 5;
    public static final int ERR_NEW_VIDEOSTREAM = 6;
    public static final int ERR_NEW_AUDIOSTREAM = 7;
    public static final int ERR_WRITE_MP4 = 8;
    public static final int ERR_CREATE_MP4 = 9;

    public static final int FORMAT_YV12 = 0;
    public static final int FORMAT_YUV420P = 0;
    public static final int FORMAT_YUV420SP = 25;
    public static final int FORMAT_NV21 = 26;
    public static final int FORMAT_RGBA = 28;

    static {
        // Runs once, when the class is initialized, loading the dependency library before the
        // recorder library. An UnsatisfiedLinkError from either load fails class initialization,
        // so no native method becomes usable.
        String soName = EncoderPaths.getDependencyLibraryName();
        Log.v(TAG, "################# load so: " + soName);
        System.loadLibrary(soName);
        String recorderSoName = EncoderPaths.getRecorderLibraryName();
        Log.v(TAG, "################# load so: " + recorderSoName);
        System.loadLibrary(recorderSoName);
    }

    private static RecorderJni sInstance = null;

    /**
     * Creates the single instance lazily under a lock on the TAG string. The check is repeated
     * inside the lock so that two racing callers still create only one instance.
     */
    public static final RecorderJni getInstance() {
        if (sInstance == null) {
            synchronized (TAG) {
                if (sInstance == null) {
                    sInstance = new RecorderJni();
                }
            }
        }
        return sInstance;
    }

    private RecorderJni() {
    }

    private Parameters mParams;

    /**
     * The Java code here never reads or writes this field.
     */
    private int mNativeContext; // accessed by native methods
    /**
     * Busy flag shared by the conversion methods and destroyConverter. It is set before the lock
     * is taken and cleared while the lock is held.
     */
    private boolean convertting = false;

    private native final int PixelformatConvert(byte[] srcData, byte[] dstData);

    private native final int RotateRGBA(byte[] src, byte[] dst, int width, int hight, int rotation, int flip);

    private native final int CreateFormatConverter(int srcFormat, int srcframeWidth,
            int srcframeHeight, int dstFormat, int dstframeWidth, int dstframeHeight, int rotation,
            int flip, int flag);

    private native final int ImgConvert(int srcFormat, int srcframeWidth,
            int srcframeHeight, int srcStride, int dstFormat, int dstframeWidth,
            int dstframeHeight, int dstStride, int rotation, int flip, byte[] src, byte[] dst);

    private native final void DestroyConverter();

    public native static final String sdkAuth(String id);

    /**
     * Instance method that forwards its arguments unchanged to the static native ImgOverlay.
     */
    public final int ImgOverlayProxy(int srcformat, int stride, byte[] srcBuf, int width, int
            height,
            byte[] waterMarkBuf, int watermarkLeft, int watermarkTop, byte[] dstBuf, int
                    flag) {
        return ImgOverlay(srcformat, stride, srcBuf, width, height,
                waterMarkBuf, watermarkLeft, watermarkTop, dstBuf, flag);
    }

    public static final native int ImgOverlay(int srcformat, int stride, byte[] srcBuf, int width, int height,
            byte[] waterMarkBuf, int watermarkLeft, int watermarkTop, byte[] dstBuf, int
                    flag);

    public static final native void getVideoSizeBySps(byte[] sps, int[] size);

    public static final native int ScaleI420(int srcframeWidth, int srcframeHeight,
            int dstframeWidth, int dstframeHeight, byte[] src, byte[] dst);

    public static final native int ScaleRGBA(int srcframeWidth, int srcframeHeight,
            int dstframeWidth, int dstframeHeight, byte[] src, byte[] dst);

    public static final native int I420ToRGBA(int dstFormat, int format, int[] outRGBA, byte[] $yuv);

    public static final native int RGBAToI420(int dstFormat, int format, byte[] dstY, byte[] $yuv);

    public static final native int MixPcm(byte[] pcm1, byte[] pcm2, int dataSize, byte[] ouput);

    public static final native int nativeGlInitPbo(int hasGlContext, int dstFormat);

    public static final native int nativeGlReadPixels(int viewport[], byte[] src, int width, int height,
            int pboIndex);

    /**
     * Returns true only when the native setup returns exactly 0; any other value, positive or
     * negative, counts as failure.
     */
    public final boolean createConverter(int srcFormat, int srcframeWidth,
            int srcframeHeight, int dstFormat, int dstframeWidth, int dstframeHeight, int rotation,
            int flip, int flag)
    {
        boolean res = true;
        Log.d(TAG, "before createConverter");
        int rota = CreateFormatConverter(srcFormat, srcframeWidth,
                srcframeHeight, dstFormat, dstframeWidth, dstframeHeight, rotation,
                flip, flag);
        if (rota != 0) {
            res = false;
        }
        Log.w(TAG, "createConverter: " + this + " " + srcFormat + " "
                + srcframeWidth + " " + srcframeHeight + " " + dstFormat + " " + dstframeWidth + " "
                + res);
        return res;
    }

    /**
     * Unlike createConverter, only a negative native result counts as failure here, so 0 and
     * positive results return true.
     */
    public final boolean convert(byte[] srcData, byte[] dstData) {
        boolean res = true;
        int result;
        convertting = true;
        // The native call runs under the instance lock, so conversions never overlap each other or
        // destroyConverter. notifyAll wakes a destroyConverter that is waiting on the busy flag.
        synchronized (this) {
            result = PixelformatConvert(srcData, dstData);
            convertting = false;
            RecorderJni.this.notifyAll();
        }

        if (result < 0) {
            res = false;
        }
        return res;
    }

    /**
     * Uses the same locking, busy-flag and result rule as convert, passing the full source and
     * destination geometry to the native ImgConvert.
     */
    public final boolean transformData(int srcFormat, int srcframeWidth,
            int srcframeHeight, int srcStride, int dstFormat, int dstframeWidth,
            int dstframeHeight, int dstStride, int rotation, int flip, byte[] src, byte[] dst,
            int waterMarkWidth, int waterMarkHeight) {
        boolean res = true;
        int result;
        convertting = true;
        synchronized (this) {
            result = ImgConvert(srcFormat, srcframeWidth,
                    srcframeHeight, srcStride, dstFormat, dstframeWidth,
                    dstframeHeight, dstStride, rotation, flip, src, dst);
            convertting = false;
            RecorderJni.this.notifyAll();
        }
        if (result < 0) {
            res = false;
        }
        return res;
    }

    /**
     * The lock is held on entry, and wait releases it so a running conversion can finish and
     * notify. The native converter is destroyed only once the busy flag is clear.
     */
    public final synchronized void destroyConverter() {
        Log.w(TAG, "destroyConverter: " + this);
        boolean interrupted = false;
        while (convertting) {
            try {
                wait();
            } catch (InterruptedException ex) {
                // Remembers the interrupt; the loop still keeps waiting for the conversion
                // to end, and the status is restored afterwards.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        DestroyConverter();
        Log.w(TAG, "destroyConverter finish");
    }

    public final int RotateRGBAProxy(byte[] src, byte[] dst, int width, int hight, int rotation, int flip) {
        return RotateRGBA(src, dst, width, hight, rotation, flip);
    }

    public static final int getDstFormat() {
        return AvcEncoder.getDstFormat();
    }

    /**
     * With needRotate, a back camera at rotation 90 gets FLIP_VERTICAL, a back camera at any other
     * rotation gets FLIP_HORIZONT, and a front camera gets 0. Without needRotate, a back camera
     * gets 5 at rotation 90 and 6 otherwise, and a front camera gets 1 (ROTATE_90).
     */
    public static final int getFlip(boolean needRotate, boolean isBackCamera) {
        int rotation = EncoderPaths.getCameraRotation(isBackCamera);
        // This starting value is replaced on every branch below.
        int flip = 1;
        if (needRotate) {
            if (isBackCamera) {
                if (rotation == 90) {
                    flip = FLIP_VERTICAL;
                } else {
                    flip = FLIP_HORIZONT;
                }
            } else {
                flip = 0;
            }
        } else {
            if (isBackCamera) {
                if (rotation == 90) {
                    flip = 5;
                } else {
                    flip = 6;
                }
            } else {
                flip = 1;
            }
        }
        return flip;
    }
}
