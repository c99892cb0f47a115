/*
 * Keeps a GLSL shader pair, a full-frame quad in direct float buffers, the size and transform
 * state, and a queue of tasks to run on the GL thread. initialize() runs the onCreate hook and
 * then raises the initialized flag. destroy() lowers the flag and then runs onDestroy, while
 * onDeviceLost() only lowers the flag. drawFrame first drains the task queue, then draws only when
 * the filter is initialized and the texture id is non-negative. Subclasses put their GL setup and
 * teardown in onCreate and onDestroy.
 */
package com.dravilix.encoder.filter;

import android.opengl.GLES20;

import com.dravilix.encoder.filter.sink.FrameSink;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import com.dravilix.encoder.filter.utils.GlFilterUtils;
import java.util.LinkedList;

/**
 * A GL filter of the camera preview chain: a vertex and a fragment shader drawing a texture into
 * the bound framebuffer. GL work runs only once initialize() has been called on a GL thread.
 */
public class BaseFilter {

    /**
     * Passes each vertex position through unchanged and hands the xy of its texture coordinate to
     * the fragment stage.
     */
    public static final String DEFAULT_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    /**
     * Samples inputImageTexture at the interpolated coordinate, so the output copies the input
     * texture with no change.
     */
    public static final String DEFAULT_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    /**
     * Tasks queued from any thread with runOnDraw run in FIFO order at the start of the next
     * drawFrame, and the list itself serves as their lock.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    protected int outputWidth;
    protected int outputHeight;
    protected int frameWidth;
    protected int frameHeight;
    protected int viewportWidth;
    protected int viewportHeight;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    protected float[] transformMatrix;
    protected boolean mirrorX;
    protected FrameSink sink;
    private boolean initialized;

    public BaseFilter() {
        this(DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    public BaseFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        // GL reads vertex data only from direct buffers in native byte order, at 4 bytes per
        // float, so 8 coordinates take 32 bytes; position(0) rewinds after put so reads start at
        // the first coordinate.
        vertexBuffer = ByteBuffer.allocateDirect(GlFilterUtils.VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(GlFilterUtils.VERTEX_COORDS).position(0);
        textureBuffer = ByteBuffer.allocateDirect(GlFilterUtils.TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(GlFilterUtils.TEXTURE_COORDS).position(0);
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * onCreate runs before the flag is set, so drawFrame issues no GL calls until the hook has
     * returned.
     */
    public void initialize() {
        onCreate();
        initialized = true;
    }

    public void onCreate() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void destroy() {
        initialized = false;
        onDestroy();
    }

    public void onDestroy() {
    }

    /**
     * After the GL context is lost only the flag drops and onDestroy is not called; initialize
     * must run again before anything is drawn.
     */
    public void onDeviceLost() {
        initialized = false;
    }

    /**
     * Output size starts out equal to the frame size and is set again on every call.
     */
    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        outputWidth = width;
        outputHeight = height;
    }

    public void setViewportSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public void setTransformMatrix(float[] transformMatrix) {
        this.transformMatrix = transformMatrix;
    }

    public void setMirrorX(boolean mirrorX) {
        this.mirrorX = mirrorX;
    }

    public void setSink(FrameSink sink) {
        this.sink = sink;
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    /**
     * The lock is held for the whole drain, so other threads wait in runOnDraw, while a task that
     * queues another on this thread has it run in the same loop.
     */
    protected void runPendingOnDraw() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    /**
     * Draws texture with the given coordinates; returns the texture drawn.
     */
    public int drawFrame(int texture, FloatBuffer vertex, FloatBuffer textureVertex) {
        runPendingOnDraw();
        // An uninitialized filter or a negative texture id skips the GL calls, yet the texture is
        // still returned; the draw covers 4 vertices, the quad's triangle strip.
        if (initialized && texture >= 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        return texture;
    }
}
