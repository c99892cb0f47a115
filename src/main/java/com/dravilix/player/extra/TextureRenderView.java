/*
 * A TextureView used as a video render target. LayoutHelper turns video size, display size,
 * rotation and aspect ratio into the measured size. SurfaceTextureHandler follows the
 * SurfaceTexture lifecycle and passes created, changed and destroyed events to registered
 * SurfaceCallbacks through SurfaceHolderImpl wrappers. A wrapper binds a player either by sharing
 * the SurfaceTexture or by giving it a new Surface. Captures read the current frame with getBitmap
 * and succeed only after a frame has been drawn.
 */
package com.dravilix.player.extra;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dravilix.player.widget.YfCloudPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureRenderView extends TextureView implements RenderView{
    private LayoutHelper layoutHelper;
    private SurfaceTextureHandler surfaceListener;
    private Context context;
    private YfCloudPlayer.OnCaptureResultListener captureListener;
    /**
     * Set on the first frame update and not reset here, so captures return nothing until the
     * texture has drawn a frame.
     */
    private boolean surfaceReady;
    private static final String TAG = "Yf_TextureRenderView";

    public TextureRenderView(Context context) {
        super(context);
        init(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.layoutHelper = new LayoutHelper(this);
        this.surfaceListener = new SurfaceTextureHandler(this);
        this.setSurfaceTextureListener(this.surfaceListener);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isInterceptingLayout() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The handler is flagged before and after the superclass detach runs.
        this.surfaceListener.willDetachFromWindow();
        super.onDetachedFromWindow();
        this.surfaceListener.didDetachFromWindow();
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Non-positive sizes are ignored, so the layout keeps the last valid size.
        if (width > 0 && height > 0) {
            this.layoutHelper.setVideoSize(width, height);
            this.requestLayout();
        }

    }

    @Override
    public void setDisplaySize(int width, int height) {
        if (width > 0 && height > 0) {
            this.layoutHelper.setDisplaySize(width, height);
            this.requestLayout();
        }

    }

    @Override
    public void setVideoRotation(int degree) {
        this.layoutHelper.setVideoRotation(degree);
        // The helper gets the angle for measuring, and the view itself is rotated as well.
        this.setRotation((float)degree);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.layoutHelper.setAspectRatio(aspectRatio);
        this.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper's result is used as the measured size, without calling the superclass
        // measure.
        this.layoutHelper.measure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(this.layoutHelper.getMeasuredWidth(), this.layoutHelper.getMeasuredHeight());
    }

    public SurfaceHolderProvider getSurfaceHolder() {
        // Wraps the current texture, which is null before the first onSurfaceTextureAvailable;
        // createSurface then returns null.
        return new SurfaceHolderImpl(this, this.surfaceListener.surfaceTexture, this.surfaceListener);
    }

    private static final class SurfaceHolderImpl implements SurfaceHolderProvider {
        private TextureRenderView view;
        private SurfaceTexture surfaceTexture;
        private SurfaceStateListener listener;

        public SurfaceHolderImpl(TextureRenderView view, SurfaceTexture st, SurfaceStateListener listener) {
            Log.d(TAG,"build InternalSurfaceHolder");
            this.view = view;
            this.surfaceTexture = st;
            this.listener = listener;
        }

        @Override
        @TargetApi(16)
        public void bindPlayer(YfCloudPlayer player) {
            if(player != null) {
                // On API 16 and above a TextureSurfacePlayer shares textures: a player that
                // already owns one makes the view display it, otherwise it takes the view's
                // texture and reports state to the handler; keepAlive is turned off in both cases.
                if(Build.VERSION.SDK_INT >= 16 && player instanceof TextureSurfacePlayer) {
                    TextureSurfacePlayer imp = (TextureSurfacePlayer)player;
                    this.view.surfaceListener.setKeepAlive(false);
                    SurfaceTexture st = imp.getSurfaceTexture();
                    if(st != null) {
                        this.view.setSurfaceTexture(st);
                    } else {
                        imp.setSurfaceTexture(this.surfaceTexture);
                        imp.setSurfaceStateListener(this.view.surfaceListener);
                    }
                } else {
                    // Other players draw into a new Surface over the texture, which is null while
                    // no texture exists.
                    player.setSurface(this.createSurface());
                }
            }
        }

        @Override
        public View getView2() {
            return this.view;
        }

        @Override
        public RenderView getHost() {
            return this.view;
        }

        @Override
        public SurfaceHolder getSurfaceHolder2() {
            // A texture-backed view has no SurfaceHolder to return.
            return null;
        }

        public Surface createSurface() {
            return this.surfaceTexture == null?null: new Surface(this.surfaceTexture);
        }
    }

    private final class SurfaceTextureHandler implements SurfaceTextureListener, SurfaceStateListener {
        private SurfaceTexture surfaceTexture;
        /**
         * True after a size change, so a callback added later still gets onSurfaceChanged with the
         * stored size.
         */
        private boolean hasPendingSize;
        private int width;
        private int height;
        private boolean keepAlive = true;
        private boolean detaching = false;
        private boolean detached = false;
        /**
         * Used as a set, with each callback as its own value; the concurrent map lets iteration go
         * on while callbacks are added or removed.
         */
        private Map<SurfaceCallback, Object> callbacks = new ConcurrentHashMap<SurfaceCallback, Object>();
        /**
         * The handler does not keep the view alive; get() may return null, giving holders with a
         * null view.
         */
        private WeakReference<TextureRenderView> viewRef;

        public SurfaceTextureHandler(TextureRenderView view) {
            this.viewRef = new WeakReference<TextureRenderView>(view);
        }

        public void setKeepAlive(boolean keep) {
            this.keepAlive = keep;
        }

        /**
         * Replays the current state to a new callback: created when a texture exists, then changed
         * when a size is stored, both through one holder.
         */
        public void addCallback(SurfaceCallback callback) {
            this.callbacks.put(callback, callback);
            SurfaceHolderImpl holder = null;
            if(this.surfaceTexture != null) {
                if(holder == null) {
                    holder = new SurfaceHolderImpl(this.viewRef.get(), this.surfaceTexture, this);
                }

                callback.onSurfaceCreated(holder, this.width, this.height);
            }

            if(this.hasPendingSize) {
                if(holder == null) {
                    holder = new SurfaceHolderImpl(this.viewRef.get(), this.surfaceTexture, this);
                }

                callback.onSurfaceChanged(holder, 0, this.width, this.height);
            }

        }

        public void removeCallback(SurfaceCallback callback) {
            this.callbacks.remove(callback);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.d(TAG,"onSurfaceTextureAvailable");
            // Only the first texture is kept; when a new one is offered later, such as after the
            // view is attached again, the view is pointed back at the stored texture so the player
            // keeps drawing into it.
            if(this.surfaceTexture == null) {
                this.surfaceTexture = surface;
                this.hasPendingSize = false;
                this.width = 0;
                this.height = 0;
                SurfaceHolderImpl provider = new SurfaceHolderImpl(this.viewRef.get(), this.surfaceTexture, this);
                Iterator iterator = this.callbacks.keySet().iterator();

                while(iterator.hasNext()) {
                    SurfaceCallback cb = (SurfaceCallback)iterator.next();
                    // Sizes are sent as 0 here; the real size follows in onSurfaceChanged.
                    cb.onSurfaceCreated(provider, 0, 0);
                }
            } else {
                TextureRenderView.this.setSurfaceTexture(this.surfaceTexture);
            }

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.d(TAG,"onSurfaceTextureSizeChanged");
            // The size is stored so that callbacks added later can be given it.
            this.surfaceTexture = surface;
            this.hasPendingSize = true;
            this.width = width;
            this.height = height;
            Iterator iterator = this.callbacks.keySet().iterator();
            SurfaceHolderImpl provider = new SurfaceHolderImpl(this.viewRef.get(), surface, this);
            while(iterator.hasNext()) {
                SurfaceCallback cb = (SurfaceCallback)iterator.next();
                cb.onSurfaceChanged(provider, 0, width, height);
            }

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Clears the size but keeps surfaceTexture, which the next onSurfaceTextureAvailable
            // reattaches.
            this.hasPendingSize = false;
            this.width = 0;
            this.height = 0;
            Iterator iterator = this.callbacks.keySet().iterator();
            SurfaceHolderImpl provider = new SurfaceHolderImpl(this.viewRef.get(), surface, this);
            while(iterator.hasNext()) {
                SurfaceCallback cb = (SurfaceCallback)iterator.next();
                cb.onSurfaceDestroyed(provider);
            }
            Log.d(TAG, "onSurfaceTextureDestroyed: destroy: " + this.keepAlive);
            // Once a texture has been stored this returns false, which tells TextureView not to
            // release it.
            return this.surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            TextureRenderView.this.surfaceReady = true;
        }


        public void willDetachFromWindow() {
            Log.d(TAG, "willDetachFromWindow()");
            this.detaching = true;
        }

        public void didDetachFromWindow() {
            Log.d(TAG, "didDetachFromWindow()");
            this.detached = true;
        }

    }

    /**
     * The output file ends up at path/jpg/filename.jpg; getBitmap copies the frame on the calling
     * thread, and that time is logged.
     */
    public void captureToFile(String path, String filename, YfCloudPlayer.OnCaptureResultListener listener) {
        Bitmap bitmap = null;
        captureListener = listener;
        File outputDir = new File(path);
        BitmapSaveTask task = new BitmapSaveTask(outputDir, filename,listener,context);
        long start = System.currentTimeMillis();
        bitmap = getBitmap();
        Log.d(TAG,"截图耗时："+ (System.currentTimeMillis()-start));
        // With a drawn frame, or with no listener at all, the save task starts; otherwise the
        // listener gets null at once.
        if (bitmap != null && surfaceReady || captureListener == null) {
            task.execute(new Bitmap[]{bitmap});
        }else{
            captureListener.onCaptureResult(null);
        }
    }

    public Bitmap captureBitmap() {
        Bitmap bitmap = null;
        long start = System.currentTimeMillis();
        bitmap = getBitmap();
        Log.d(TAG,"截图耗时："+ (System.currentTimeMillis()-start));
        // Returns null until a frame has been drawn, even if getBitmap gave a bitmap.
        if (bitmap != null && surfaceReady) {
            return bitmap;
        }else{
            return null;
        }
    }

    @Override
    public void addSurfaceCallback(SurfaceCallback callback) {
        this.surfaceListener.addCallback(callback);
    }

    @Override
    public void removeSurfaceCallback(SurfaceCallback callback) {
        this.surfaceListener.removeCallback(callback);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name to accessibility services instead of the superclass name.
        event.setClassName(TextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureRenderView.class.getName());
    }
}
