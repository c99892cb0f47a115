/*
 * Keeps camera settings in fields and reports changes of state through CameraListener. configure
 * marks the camera open and reports the current facing. setCameraId reports a switch only when the
 * id changes while the camera is open, and close reports closing only once. isOpen, isReady and
 * isStopped all read the same open flag, so they change only through configure, reconfigure and
 * close.
 */
package com.dravilix.encoder.camera;

import android.graphics.Rect;
import android.hardware.Camera;

import com.dravilix.encoder.entity.Params;

/**
 * The camera kit the device manager drives. Plain here: no camera hardware is opened; it keeps
 * the settings made (camera id, preview size, flash, zoom, focus, exposure) and reports a switch
 * of camera to its listener, as the device manager expects.
 */
public class CameraManager {

    public interface CameraPreviewCallback {
        void onPreviewFrame(byte[] data, Camera camera);
    }

    public interface CameraListener {
        void onCameraSwitched(CameraManager camera, boolean front);

        void onCameraClosed();

        void onCameraError(int errorCode);
    }

    private CameraListener listener;
    private CameraPreviewCallback previewCallback;
    private int cameraId;
    private boolean open;
    private boolean flash;
    private boolean autoFocus = true;
    private int zoom;
    private int exposure;
    private Rect focusArea;
    /**
     * The preview size defaults to 1280x720 and changes only when configure gets non-null params.
     */
    private int width = 1280;
    private int height = 720;

    public void setCameraListener(CameraListener listener) {
        this.listener = listener;
    }

    public void setPreviewCallback(CameraPreviewCallback callback, Params params) {
        this.previewCallback = callback;
    }

    public void addBuffer(byte[] buffer) {
    }

    /**
     * Null params keep the previous size. Each call, reconfigure included, marks the camera open
     * and fires onCameraSwitched with the current facing, even when nothing changed.
     */
    public boolean configure(Params params) {
        if (params != null) {
            width = params.getPreviewWidth();
            height = params.getPreviewHeight();
        }
        open = true;
        if (listener != null) {
            listener.onCameraSwitched(this, isFrontCamera());
        }
        return true;
    }

    public boolean reconfigure(Params params) {
        return configure(params);
    }

    /**
     * Id 1 (CAMERA_FACING_FRONT) counts as front and any other id as back; the default 0 is back.
     * When open, setCameraId(1) reports a switch with front true, and a second setCameraId(1)
     * reports nothing. The call returns true in every case.
     */
    public boolean setCameraId(int cameraId) {
        boolean changed = this.cameraId != cameraId;
        this.cameraId = cameraId;
        if (changed && open && listener != null) {
            listener.onCameraSwitched(this, isFrontCamera());
        }
        return true;
    }

    /**
     * The open check makes a second close a no-op, so onCameraClosed fires once per open.
     */
    public void close() {
        if (open) {
            open = false;
            if (listener != null) {
                listener.onCameraClosed();
            }
        }
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isReady() {
        return open;
    }

    public boolean isStopped() {
        return !open;
    }

    /**
     * Compares against the platform constant only, so ids other than 0 and 1 count as back
     * cameras.
     */
    public boolean isFrontCamera() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getCameraWidth() {
        return width;
    }

    public int getCameraHeight() {
        return height;
    }

    public int[] getPreviewSize() {
        // A new array is returned each call, so callers can't alter the stored size through it.
        return new int[]{width, height};
    }

    public int[] getCurrentPreviewSize() {
        return getPreviewSize();
    }

    public boolean isFlashOn() {
        return flash;
    }

    public void setFlash(boolean enable) {
        // The flash can't be turned on while the front camera is selected; the request is stored
        // as off.
        flash = enable && !isFrontCamera();
    }

    public boolean setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return true;
    }

    public boolean isZoomSupported() {
        return true;
    }

    public boolean setZoom(int factor) {
        zoom = factor;
        return true;
    }

    public boolean setExposure(int level) {
        exposure = level;
        return true;
    }

    public boolean setFocusArea(Rect place) {
        focusArea = place;
        // A null area is stored but reported as failure, so a caller's success check clears
        // nothing else.
        return place != null;
    }
}
