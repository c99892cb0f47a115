/*
 * Implements GLSurfaceView.Renderer around a list of filters. On surface creation it initializes
 * each filter then present, and on a size change it gives each one the new viewport. Each drawn
 * frame only reports its wall-clock time to the listener while recording is on. Params, processor
 * and camera facing are stored by their setters for later use. destroy() stops recording, empties
 * the filter list and drops the view.
 */
package com.dravilix.encoder.render.preview;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.dravilix.encoder.callback.FrameProcessor;
import com.dravilix.encoder.camera.CameraManager;
import com.dravilix.encoder.entity.Params;
import com.dravilix.encoder.filter.BaseFilter;
import com.dravilix.encoder.framedrop.PictureSaveTask;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import java.util.List;

/**
 * Draws the camera preview on a GLSurfaceView through the filter chain and hands drawn frames to
 * its FrameListener. Without a camera (plain camera kit) nothing is drawn.
 */
public class BaseRenderer implements GLSurfaceView.Renderer {

    /** Receives what the renderer draws. */
    public interface FrameListener {
        /**
         * Gets System.currentTimeMillis() at the moment onDrawFrame runs.
         */
        void onDrawFinished(long timestamp);

        void onFrame(byte[] frame, int width, int height, long timestamp);
    }

    protected final FrameListener frameListener;
    /**
     * Filters are kept in the order added; a filter added after onSurfaceCreated is not
     * initialized by this renderer.
     */
    protected final List<BaseFilter> filters = new ArrayList<>();
    protected GLSurfaceView view;
    protected FrameProcessor processor;
    protected Params params;
    protected boolean recording;
    protected boolean frontCamera;

    public BaseRenderer(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void attachView(GLSurfaceView view) {
        this.view = view;
    }

    public void setupPreview(CameraManager camera, Params params) {
        this.params = params;
    }

    public void updateParams(Params params) {
        this.params = params;
    }

    public void onCameraChanged(boolean front, boolean closed, boolean open) {
        this.frontCamera = front;
    }

    public void initBuffers() {
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setProcessor(FrameProcessor processor) {
        this.processor = processor;
    }

    public void addFilter(BaseFilter filter) {
        filters.add(filter);
    }

    /**
     * An index out of range is ignored and throws nothing.
     */
    public void removeFilter(int index) {
        if (index >= 0 && index < filters.size()) {
            filters.remove(index);
        }
    }

    /** Saves the last drawn frame; nothing has been drawn without a camera, so the task gets none. */
    public void captureBitmap(PictureSaveTask task) {
        // The one null element makes the task return null, so its listener receives a null path.
        task.execute(new Bitmap[]{null});
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // This runs on the GL thread, so each filter's onCreate can make GL calls.
        for (BaseFilter filter : filters) {
            filter.initialize();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        for (BaseFilter filter : filters) {
            filter.setViewportSize(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Nothing is reported when recording is off or no listener was given.
        if (recording && frameListener != null) {
            frameListener.onDrawFinished(System.currentTimeMillis());
        }
    }

    public void release() {
        recording = false;
    }

    public void destroy() {
        // Recording is turned off before the filters go, so no further frames are reported.
        release();
        filters.clear();
        view = null;
    }
}
