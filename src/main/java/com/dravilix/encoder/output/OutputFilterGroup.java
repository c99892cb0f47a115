/*
 * Runs a chain of GL filters over an input texture and, during the second-to-last pass, reads the
 * rendered RGBA pixels back to the CPU for a ReadCallback. The constructor appends two
 * default-shader filters to the list. buildFilterList flattens nested groups into activeFilters,
 * setFrameSize allocates one framebuffer and color texture for every pass but the last, and
 * drawFrame walks the passes, feeding each pass's texture into the next. Readback uses either a
 * native buffer-object read into byte arrays or glReadPixels into heap ByteBuffers, drawn from a
 * small recycled pool. Static flags shared by all instances time the native path for ten reads,
 * then the plain path for ten, and keep the faster one.
 */
package com.dravilix.encoder.output;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.encoder.filter.BaseFilter;
import com.dravilix.encoder.filter.FaceUnityFilter;
import com.dravilix.encoder.filter.sink.FrameSink;
import com.dravilix.encoder.filter.utils.GlFilterUtils;
import com.dravilix.encoder.utils.EncoderEnv;
import com.dravilix.encoder.utils.FileUtils2;
import com.dravilix.encoder.utils.Log;
import com.dravilix.encoder.utils.Pools2;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class OutputFilterGroup extends BaseFilter {
    /**
     * Either the caller's list or a new one. The constructor always appends two filters, so the
     * second-to-last entry renders at output size and the last entry draws without a framebuffer
     * of this group bound.
     */
    protected List<BaseFilter> filters = new ArrayList();
    /**
     * Flattened by buildFilterList, with nested groups replaced by their own flattened lists.
     * drawFrame and the framebuffer allocation index this list, not filters.
     */
    protected List<BaseFilter> activeFilters;
    private BaseFilter sourceFilter;
    /**
     * Holds filters.size() as of the last rebuild in setFrameSize. A change in count forces
     * reallocation even when the dimensions stay the same.
     */
    private int lastFilterCount;
    /** @noinspection FieldCanBeLocal*/
    private BaseFilter sinkFilter;
    private ReadCallback readCallback;
    private long readStartTime;
    private boolean cameraSource = false;
    /** @noinspection FieldCanBeLocal*/
    private boolean useOutputCoords = false;
    private final FloatBuffer vertexBuffer2;
    private final FloatBuffer textureBuffer2;
    /**
     * Both flags are raised by transform, sink or mirror changes. releaseFramebuffer recomputes
     * the coordinate choice only while one of them is set, and then clears both.
     */
    public boolean coordsDirty = true;
    public boolean sizeDirty = true;

    /**
     * Two buffer ids, each sized for one output frame. The field is null until first needed and
     * again after releasePbo.
     */
    protected int[] pboIds = null;

    private float[] texCoords;
    private float[] flippedTexCoords;
    private float[] outputTexCoords;
    /**
     * A value of -1 keeps the previous pass's texture as the last pass's input; any other value
     * replaces it.
     */
    private int forcedTexture;

    // intermediate framebuffers and their color textures
    private int[] frameBuffers;
    private int[] frameBufferTextures;

    /**
     * These fields are static, so a failure or a benchmark result on one instance changes the read
     * path for every instance. Plain reads are used below API 21.
     */
    private static boolean pboSupported = EncoderEnv.SDK_INT >= 21 ;
    private static boolean pboEnabled = true;
    private static boolean benchmarking = false;
    private BufferPool pixelPool;

    /**
     * Frames left in each benchmark phase. Each phase ends when its counter reaches exactly zero.
     */
    private int pboTestFrames = 10;
    private int normalTestFrames = 10;
    private long pboTotalTime;
    private long normalTotalTime;

    private boolean debugDumpEnabled = false;
    private int dumpCount = 0;

    private long readTimeTotal = 0;
    private long readCount = 0;

    /**
     * Receives RGBA frames read back from the output framebuffer.
     */
    public interface ReadCallback extends Camera.PreviewCallback {
        /**
         * Called when frame content is read back.
         *
         * @return true if the callback keeps the buffer, false to return it to the pool
         */
        public boolean onFrameRead(byte[] pixels);
    }
    
    /**
     * A non-null list is kept as is and the two extra filters are appended to it, so the caller's
     * list object changes. All three coordinate arrays start as the same default array until
     * setBuffers replaces them.
     */
    public OutputFilterGroup(List<BaseFilter> filters) {
        texCoords = GlFilterUtils.TEXTURE_COORDS;
        flippedTexCoords = GlFilterUtils.TEXTURE_COORDS;
        outputTexCoords = GlFilterUtils.TEXTURE_COORDS;
        forcedTexture = -1;
        // Direct, native-order buffers at four bytes per float. setBuffers can copy only as many
        // floats as the default arrays hold; a larger source throws BufferOverflowException.
        this.vertexBuffer2 = ByteBuffer.allocateDirect(GlFilterUtils.VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBuffer2 = ByteBuffer.allocateDirect(GlFilterUtils.TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        if(filters != null) {
            this.filters = filters;
        }

        this.sourceFilter = new BaseFilter(BaseFilter.DEFAULT_VERTEX_SHADER, BaseFilter.DEFAULT_FRAGMENT_SHADER);
        this.filters.add(this.sourceFilter);
        this.sinkFilter = new BaseFilter(BaseFilter.DEFAULT_VERTEX_SHADER, BaseFilter.DEFAULT_FRAGMENT_SHADER);
        this.filters.add(this.sinkFilter);
        if(this.filters == null) {
            this.filters = new ArrayList();
        }
        else {
            // Runs at the end of construction so that activeFilters is ready before setFrameSize
            // allocates framebuffers from it.
            this.buildFilterList();
        }

    }

    public void setReadCallback(ReadCallback cb) {
        this.readCallback = cb;
    }

    /**
     * Picks texture coordinates for the output-sized pass. While neither dirty flag is set, the
     * earlier choice is kept. Otherwise the x-flipped set is chosen only for a camera source with
     * mirrorX set. Both flags are then cleared, so later calls reuse the choice until a setter
     * marks them again.
     */
    public float[] releaseFramebuffer() {
        this.useOutputCoords =  !this.sizeDirty && !this.coordsDirty ? this.useOutputCoords : this.cameraSource && this.mirrorX;
        this.sizeDirty = false;
        this.coordsDirty = false;
        return this.useOutputCoords ? this.flippedTexCoords : this.texCoords;
    }

    /**
     * Same as passing null: the field's own new list ends up holding only the two appended
     * filters.
     */
    public OutputFilterGroup() {
        this((List)null);
    }

    @Override
    public void setTransformMatrix(float[] transformMatrix) {
        // The OR keeps an earlier, unconsumed change pending. Arrays.equals compares contents, so
        // an equal but new array does not mark the coordinates dirty, and two nulls compare equal.
        this.coordsDirty = this.coordsDirty | !Arrays.equals(transformMatrix, this.transformMatrix);
        this.transformMatrix = transformMatrix;
    }

    private static float flipCoord(float v) {
        return 1.0F - v;
    }

    @Override
    public void setSink(FrameSink sink) {
        if (sink != null) {
            // A null sink is ignored. Sizes are marked dirty on the first sink, or when rotation
            // or camera-source status differs from the current sink. This comparison must run
            // before super.setSink replaces this.sink.
            this.sizeDirty = this.sizeDirty | (this.sink == null || sink.getRotation() != this.sink.getRotation() || sink.isCameraSource() != this.sink.isCameraSource());
            super.setSink(sink);
            this.cameraSource = sink.isCameraSource();
            // Every entry in filters, including nested groups, gets the same sink.
            Iterator iterator = this.filters.iterator();
            while(iterator.hasNext()) {
                BaseFilter f = (BaseFilter)iterator.next();
                f.setSink(sink);
            }
        }
    }

    /**
     * textureCords needs at least eight values (four x,y pairs). Copying advances the source
     * buffers' positions to their limits, while the group's own copies are rewound to 0.
     */
    public void setBuffers(FloatBuffer vertexBuffer, FloatBuffer textureBuffer, float[] textureCords) {
        this.vertexBuffer2.clear();
        this.vertexBuffer2.put(vertexBuffer).position(0);
        this.textureBuffer2.clear();
        this.textureBuffer2.put(textureBuffer).position(0);
        this.texCoords = textureCords;
        // Y-flip: every odd index becomes 1 - v. For example, {0,0, 1,0, 0,1, 1,1} becomes {0,1,
        // 1,1, 0,0, 1,0}.
        this.outputTexCoords = new float[]{textureCords[0], flipCoord(textureCords[1]), textureCords[2], flipCoord(textureCords[3]), textureCords[4], flipCoord(textureCords[5]), textureCords[6], flipCoord(textureCords[7])};
        // X-flip of the even indices: the same input becomes {1,0, 0,0, 1,1, 0,1}.
        this.flippedTexCoords = new float[]{flipCoord(textureCords[0]), textureCords[1], flipCoord(textureCords[2]), textureCords[3], flipCoord(textureCords[4]), textureCords[5], flipCoord(textureCords[6]), textureCords[7]};
        Log.d("Yf_OutputFilterGroup", "mOutputTextureCords: " + Arrays.toString(this.texCoords));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each filter's initialize() runs in the loop's update clause, right after next() returns
        // it.
        for(Iterator iterator = this.filters.iterator(); iterator.hasNext();((BaseFilter)iterator.next()).initialize()){}

    }

    private boolean saveFrames;

    public void setSaveFrames(boolean save) {
        this.saveFrames = save;
    }

    @Override
    public void setMirrorX(boolean mirrorX) {
        Log.d("Yf_OutputFilterGroup", "on camera changed in output filter group:" + mirrorX);

        super.setMirrorX(mirrorX);
        // Forces releaseFramebuffer to pick coordinates again. initPbo frees both pixel buffers
        // and re-creates them at the current output size.
        sizeDirty = true;
        initPbo();

        for(Iterator iterator = this.filters.iterator(); iterator.hasNext(); ((BaseFilter)iterator.next()).setMirrorX(mirrorX)) {

        }

    }

    @Override
    public void onDeviceLost() {
        super.onDeviceLost();
        Iterator iterator = this.filters.iterator();

        while(iterator.hasNext()) {
            BaseFilter f = (BaseFilter)iterator.next();
            f.onDeviceLost();
        }

    }

    @Override
    public void onDestroy() {
        // Framebuffers are freed before the filters are destroyed, and the pixel buffers after.
        this.releaseFrameBuffers();

        BaseFilter f;
        for(Iterator iterator = this.filters.iterator(); iterator.hasNext(); f.destroy()) {
            f = (BaseFilter)iterator.next();
        }
        releasePbo();

        super.onDestroy();
    }

    /**
     * Each array is nulled after deletion, so a second call does nothing, and drawFrame treats the
     * null arrays as not ready.
     */
    private void releaseFrameBuffers() {
        if (this.frameBufferTextures != null) {
            GLES20.glDeleteTextures(this.frameBufferTextures.length, this.frameBufferTextures, 0);
            this.frameBufferTextures = null;
        }

        if (this.frameBuffers != null) {
            GLES20.glDeleteFramebuffers(this.frameBuffers.length, this.frameBuffers, 0);
            this.frameBuffers = null;
        }

    }

    @Override
    public void setFrameSize(int width, int height) {
        // Does no work unless the filter count or the frame size changed since the last rebuild.
        if(lastFilterCount != this.filters.size() || width != this.frameWidth || height != this.frameHeight) {
            super.setFrameSize(width, height);
            if (frameBuffers != null) {
                releaseFrameBuffers();
            }
            int i = 0;
            int count = this.filters.size();

            lastFilterCount = count;

            while(i < count) {
                // Entry count-2 of filters renders at output size; every other entry renders at
                // frame size.
                if(i == count - 2) {
                    this.filters.get(i).setFrameSize(this.outputWidth, this.outputHeight);
                }
                else {
                    this.filters.get(i).setFrameSize(width, height);
                }
                ++i;
            }
            // The pool is created here only when absent, so an existing pool keeps its size. Its
            // type follows the read path: byte arrays for the native read, ByteBuffers otherwise.
            if(pixelPool == null) {
                if(pboSupported && !benchmarking) {
                    pixelPool = new ByteArrayPool();
                } else {
                    pixelPool = new ByteBufferPool();
                }
                pixelPool.resize(outputWidth, outputHeight);
            }

            this.frameWidth = width;
            this.frameHeight = height;
            // One framebuffer for each pass except the last. For example, four active passes yield
            // three framebuffers at indices 0 to 2, and index 2 gets the output-sized texture.
            if(this.activeFilters != null && this.activeFilters.size() > 0) {
                count = this.activeFilters.size();
                this.frameBuffers = new int[count - 1];
                this.frameBufferTextures = new int[count - 1];

                for(i = 0; i < count - 1; ++i) {
                    GLES20.glGenFramebuffers(1, this.frameBuffers, i);
                    GLES20.glGenTextures(1, this.frameBufferTextures, i);
                    GLES20.glBindTexture('\u0de1', this.frameBufferTextures[i]);
                    // Matches the output-sized pass at the same index in drawFrame.
                    if(i == count - 2) {
                        GLES20.glTexImage2D('\u0de1', 0, '\u1908', this.outputWidth, this.outputHeight, 0, '\u1908', 5121, null);
                    }
                    else {
                        GLES20.glTexImage2D('\u0de1', 0, '\u1908', width, height, 0, '\u1908', 5121, null);
                    }

                    GLES20.glTexParameterf('\u0de1', 10240, 9729.0F);
                    GLES20.glTexParameterf('\u0de1', 10241, 9729.0F);
                    GLES20.glTexParameterf('\u0de1', 10242, 33071.0F);
                    GLES20.glTexParameterf('\u0de1', 10243, 33071.0F);
                    GLES20.glBindFramebuffer('\u8d40', this.frameBuffers[i]);
                    GLES20.glFramebufferTexture2D('\u8d40', '\u8ce0', '\u0de1', this.frameBufferTextures[i], 0);
                    if(i == count - 2 && pboSupported && !benchmarking) {
                        initPbo();
                    }

                    // Unbinding restores texture 0 and framebuffer 0, so later GL calls don't
                    // write into these objects.
                    GLES20.glBindTexture('\u0de1', 0);
                    GLES20.glBindFramebuffer('\u8d40', 0);
                }
            }
        }
    }

    /**
     * Drops any earlier pair first, so repeated calls don't pile up buffers. Each buffer holds one
     * RGBA frame at output size; for example, 720x1280 gives 3,686,400 bytes each. The native
     * result codes are only logged.
     */
    private void initPbo() {
        releasePbo();
        pboIds = new int[2];
        GLES20.glGenBuffers(2, pboIds, 0);
        int result = RecorderJni.nativeGlInitPbo(pboIds[0], outputWidth * outputHeight * 4);
        int result2 = RecorderJni.nativeGlInitPbo(pboIds[1], outputWidth * outputHeight * 4);
        Log.d("Yf_OutputFilterGroup", "init pbo result:" + result + ",init pbo2 result:" + result2);
    }

    private void releasePbo() {
        if (pboIds != null) {
            GLES20.glDeleteBuffers(pboIds.length, pboIds, 0);
            pboIds = null;
        }
    }

    public void setForcedTexture(int texture) {
        this.forcedTexture = texture;
    }

    @Override
    @SuppressLint({ "WrongCall" })
    public int drawFrame(int texture, FloatBuffer vertex, FloatBuffer textureVertex) {
        // Queued tasks run before the readiness check, so they run even on a frame that returns
        // -1.
        this.runPendingOnDraw();
        // Returns -1 until the group is initialized and setFrameSize has allocated framebuffers.
        // It returns 1 otherwise, even when activeFilters is null.
        if(!this.isInitialized() || this.frameBuffers == null || this.frameBufferTextures == null) {
            Log.d("Yf_OutputFilterGroup", "isInitialized:" + this.isInitialized() + ",mFrameBuffers:" + this.frameBuffers + ",mFrameBufferTextures:" + this.frameBufferTextures);
            return -1;
        }
        else if(this.activeFilters != null) {
            int count = this.activeFilters.size();
            // Resolved once per frame, before any pass draws.
            float[] textureCords = this.releaseFramebuffer();
            int currentTexture = texture;

            for(int i = 0; i < count; ++i) {
                BaseFilter filter = this.activeFilters.get(i);
                boolean isNotLast = i < count - 1;
                // Passes of this type get no viewport, bind or clear here. Their input texture is
                // also not replaced by a framebuffer texture afterwards.
                if(filter instanceof FaceUnityFilter){
                    // no viewport or framebuffer setup for this filter
                }
                else if(i == count - 2) {
                    filter.setTransformMatrix(this.transformMatrix);
                    GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
                    GLES20.glBindFramebuffer('\u8d40', this.frameBuffers[i]);
                    // Only sets the clear color; no glClear is issued here.
                    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
                }
                else if(isNotLast) {
                    GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
                    GLES20.glBindFramebuffer('\u8d40', this.frameBuffers[i]);
                    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
                }
                else {
                    filter.setTransformMatrix(this.transformMatrix);
                    GLES20.glViewport(0, 0, this.viewportWidth, this.viewportHeight);
                }

                if(i == count - 2) {
                    // draw into the output-sized framebuffer, then read its pixels back
                    textureVertex.clear();
                    textureVertex.put(textureCords).position(0);
                    filter.drawFrame(currentTexture, vertex, textureVertex);
                    // The read must happen here, while the output framebuffer is still bound;
                    // after the unbind below it would read framebuffer 0. Once both benchmark
                    // phases finish, pboEnabled and benchmarking are false, so reads continue only
                    // when saveFrames is set.
                    if(saveFrames || benchmarking || pboEnabled){
                        // releasePbo nulls the ids at the end of the benchmark, so they are
                        // recreated on demand.
                        if(pboIds == null) {
                            initPbo();
                        }

                        // Rebuilds a pool that a mode switch dropped, picking the element type
                        // that the next read will cast to.
                        if(pixelPool == null) {
                            if(pboSupported && !benchmarking) {
                                pixelPool = new ByteArrayPool();
                            } else {
                                pixelPool = new ByteBufferPool();
                            }
                            pixelPool.resize(outputWidth, outputHeight);
                        }
                        createOutputTexture(outputWidth, outputHeight);
                    }
                }
                else if(i == count - 1) {
                    // last filter draws with the group's own vertex and output texture coordinates
                    this.textureBuffer2.clear();
                    this.textureBuffer2.put(this.outputTexCoords).position(0);
                    // forcedTexture of -1 means the previous pass's texture is drawn.
                    filter.drawFrame(this.forcedTexture == -1 ? currentTexture : this.forcedTexture, this.vertexBuffer2, this.textureBuffer2);
                }
                else {
                    filter.drawFrame(currentTexture, this.vertexBuffer, this.textureBuffer);
                }

                // Each intermediate framebuffer is unbound, and that pass's color texture becomes
                // the next pass's input.
                if(isNotLast) {
                    GLES20.glBindFramebuffer('\u8d40', 0);
                    if(!(filter instanceof FaceUnityFilter)) {
                        currentTexture = this.frameBufferTextures[i];
                    }
                }
            }
        }

        return 1;
    }

    /**
     * Returns at once without a callback. A null from acquire means every pooled buffer is held
     * elsewhere, and the frame is skipped. A buffer goes back to the pool only when the callback
     * returns false.
     */
    @TargetApi(18)
    private void createOutputTexture(int outputWidth, int outputHeight) {
        if(readCallback == null) {
            return;
        }
        long startTime = SystemClock.uptimeMillis();

        Object buff = pixelPool.acquire();
        if(buff == null) {
            Log.w("Yf_OutputFilterGroup", "buff is empty, do nothing");
        } else {
            readStartTime = SystemClock.elapsedRealtime();
            // pixelPool holds byte arrays exactly while this condition holds, so the casts below
            // match the pool type.
            if(pboSupported && !benchmarking) {
                int val = RecorderJni.nativeGlReadPixels(pboIds, (byte[])buff, outputWidth, outputHeight, 0);
                if(val < 0) {
                    Log.e("Yf_OutputFilterGroup", "native read pixels error");
                    // A negative native result turns the buffer-object path off for all instances.
                    // Dropping the pool makes the next read create a ByteBuffer pool for
                    // glReadPixels.
                    pboSupported = false;
                    pboEnabled = false;
                    pixelPool = null;
                } else {
                    boolean free = readCallback.onFrameRead((byte[]) buff);
                    if(!free) {
                        // When debugDumpEnabled is set, up to five frames are written to files.
                        // This happens before feedBuffer, because a later acquire could reuse the
                        // array.
                        if (debugDumpEnabled && (dumpCount < 5) && !pboEnabled){
                            dumpCount ++;
                            File dumpFile = new File("/sdcard/yunfanencoder", "pbo" + System.currentTimeMillis() + ".rgba");
                            FileUtils2.writeBytes(((byte[]) buff), dumpFile.getAbsolutePath());
                        }
                        feedBuffer(buff);
                    }
                }

                pboTotalTime += SystemClock.uptimeMillis() - startTime;

                // benchmark PBO reads first, then plain reads, and keep the faster one
                if(pboEnabled) {
                    Log.w("Yf_OutputFilterGroup", "pbo time:" + pboTotalTime);
                    --pboTestFrames;
                    // After ten timed native reads, benchmarking switches on and the pool is
                    // dropped, so the next reads go through glReadPixels into ByteBuffers.
                    if(pboTestFrames == 0) {
                        Log.w("Yf_OutputFilterGroup", "avg advanced time:" + (float)pboTotalTime / 10.0F);
                        benchmarking = true;
                        pboEnabled = false;
                        pixelPool = null;
                    }
                }
            } else {
                // Reads from the framebuffer bound in drawFrame, starting at the origin.
                GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, (ByteBuffer)buff);
                ((ByteBuffer)buff).position(0);
                // ByteBuffer.allocate gives a heap buffer, so array() returns the whole backing
                // array of width*height*4 bytes.
                boolean free = readCallback.onFrameRead(((ByteBuffer)buff).array());
                if(!free) {
                    feedBuffer(buff);
                }
                normalTotalTime += SystemClock.uptimeMillis() - startTime;
                if(benchmarking) {
                    Log.w("Yf_OutputFilterGroup", "un_pbo_time time:" + normalTotalTime);
                    --normalTestFrames;
                    if(normalTestFrames == 0) {
                        Log.w("Yf_OutputFilterGroup", "avg normal time:" + (float)normalTotalTime / 10.0F);
                        Log.w("Yf_OutputFilterGroup", "test end");
                        benchmarking = false;
                        // If plain reads took longer in total, the native path is chosen and the
                        // pool is dropped, so byte arrays are allocated next. Otherwise the
                        // ByteBuffer pool is kept. Either way the pixel buffers are freed, and
                        // initPbo recreates them on the next read.
                        if(normalTotalTime > pboTotalTime) {
                            pboSupported = true;
                            pixelPool = null;
                        } else {
                            pboSupported = false;
                        }
                        releasePbo();
                    }
                }
            }
            // The average read time is logged every 100 reads and then reset. For example, 250 ms
            // over 100 reads logs 2ms because of integer division.
            readTimeTotal += SystemClock.elapsedRealtime()-readStartTime;
            readCount++;
            if(readCount == 100){
                Log.d("Yf_OutputFilterGroup", "read pixel spent:" + (readTimeTotal / readCount) + "ms," + pboSupported);
                readCount = 0;
                readTimeTotal = 0;
            }
        }
    }

    /**
     * Returns the live flattened list, not a copy, so a caller's changes affect the next
     * drawFrame.
     */
    public List<BaseFilter> getFilters() {
        return this.activeFilters;
    }

    /**
     * Rebuilds activeFilters in place, reusing the list object. Nested groups are flattened
     * recursively and contribute only non-empty lists. Run it after changing filters so that the
     * framebuffer count in setFrameSize matches.
     */
    public void buildFilterList() {
        if(this.filters != null) {
            if(this.activeFilters == null) {
                this.activeFilters = new ArrayList();
            } else {
                this.activeFilters.clear();
            }

            Iterator iterator = this.filters.iterator();

            while(iterator.hasNext()) {
                BaseFilter f = (BaseFilter)iterator.next();
                if(f instanceof OutputFilterGroup) {
                    ((OutputFilterGroup)f).buildFilterList();
                    List subFilters = ((OutputFilterGroup)f).getFilters();
                    if(subFilters != null && !subFilters.isEmpty()) {
                        this.activeFilters.addAll(subFilters);
                    }
                } else {
                    this.activeFilters.add(f);
                }
            }

        }
    }

    /**
     * Without a pool the buffer is simply dropped. Release failures inside BufferPool are
     * swallowed.
     */
    public final void feedBuffer(Object buffer) {
        if(pixelPool != null ) {
            pixelPool.release(buffer);
        }
    }


    /**
     * Holds reusable pixel buffers that all share one size; resize refills the pool with three of
     * them.
     */
    abstract static class BufferPool<T> extends Pools2.Pool<T> {
        private int bufferWidth;
        private int bufferHeight;

        public BufferPool() {
            super(3);
        }

        @Override
        public T acquire() {
            return super.acquire();
        }

        @Override
        public boolean release(T instance) {
            // Returns false when the superclass throws IllegalStateException, so feedBuffer never
            // raises it.
            boolean isOk = false;

            try {
                isOk = super.release(instance);
            } catch (IllegalStateException e) {
                // the release is reported as failed
            }
            return isOk;
        }

        public void resize(int width, int height) {
            // Compares pixel counts only. 720x1280 and 1280x720 both give 921,600 pixels, so no
            // reallocation happens, and the byte size needed is the same.
            if(width * height != this.bufferWidth * this.bufferHeight) {
                // drop all buffers of the old size
                while(this.acquire() != null) {
                    ;
                }

                // Four bytes per RGBA pixel.
                int size = width * height * 4;

                T buffer;
                for(int i = 3; i > 0; --i) {
                    buffer = this.createBuffer(size);
                    Log.v("Yf_OutputFilterGroup", "create a new Buffer: " + buffer + "," + width + "," + height);
                    // Calls super.release directly, bypassing this class's catch wrapper.
                    super.release(buffer);
                }

                this.bufferWidth = width;
                this.bufferHeight = height;
            }
        }

        protected abstract T createBuffer(int size);
    }

    /**
     * Pool for the native read path, which fills plain byte arrays.
     */
    final class ByteArrayPool extends BufferPool<byte[]> {


        @Override
        protected byte[] createBuffer(int size) {
            return this.allocateByteArray(size);
        }

        protected byte[] allocateByteArray(int size) {
            return new byte[size];
        }
    }

    /**
     * Pool for glReadPixels. The heap backing from allocate is what lets createOutputTexture call
     * array().
     */
    final class ByteBufferPool extends BufferPool<ByteBuffer> {


        @Override
        protected ByteBuffer createBuffer(int size) {
            return this.allocateByteBuffer(size);
        }

        protected ByteBuffer allocateByteBuffer(int size) {
            return ByteBuffer.allocate(size);
        }
    }
}
