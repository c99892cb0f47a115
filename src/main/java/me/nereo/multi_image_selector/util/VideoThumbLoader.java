/*
 * VideoThumbLoader loads video thumbnails into ImageViews on AsyncTasks, backed by an LRU cache of
 * weak bitmap references keyed by path. load first cancels any pending task for the same view that
 * targets a different path. It then sets a cached bitmap directly or starts a ThumbnailTask. The
 * task decodes in the background; then, on the main thread, it caches the bitmap, sets it on the
 * view if the view's tag allows, and removes itself from tasks. AsyncTask.execute must be called
 * on the main thread, so load and deliver both touch tasks and the cache from that thread.
 */
package me.nereo.multi_image_selector.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoThumbLoader {

    /**
     * Values are weak references, so a bitmap can be collected while its entry stays in the cache.
     * getBitmap then reports a miss.
     */
    private final LruCache<String, WeakReference<Bitmap>> cache;

    private List<ThumbnailTask> tasks = new ArrayList<>();

    private String tag = "VideoThumbLoader";

    private ContentResolver resolver;

    public VideoThumbLoader() {
        // The budget is a quarter of the heap limit in bytes. For example, a 256 MB heap allows
        // about 64 MB of thumbnails.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory());
        final int cacheSize = maxMemory / 4;
        cache = new LruCache<String, WeakReference<Bitmap>>(cacheSize) {
            @Override
            protected int sizeOf(String key, WeakReference<Bitmap> bitmap) {
                return sizeOfBitmap(key, bitmap);
            }

            protected int sizeOfBitmap(String key, WeakReference<Bitmap> bitmap) {
                final Bitmap value = bitmap.get();
                if (value != null) {
                    return value.getByteCount();
                } else {
                    return 0;
                }
            }
        };
    }

    public void setContentResolver(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Adds this bitmap to the cache unless a live entry already exists.
     * @param bitmap The generated thumbnail.
     */
    private void putBitmap(String path, Bitmap bitmap) {
        WeakReference<Bitmap> reference = cache.get(path);
        if (reference == null || reference.get() == null) {
            reference = new WeakReference<>(bitmap);
            cache.put(path, reference);
        }
    }

    /**
     * @param path The path of the video whose cached thumbnail is wanted.
     */
    private Bitmap getBitmap(String path) {
        // A missing key and a collected bitmap both return null, so callers treat either as a
        // cache miss.
        WeakReference<Bitmap> bitmap = cache.get(path);
        if (bitmap != null) {
            return bitmap.get();
        }
        return null;
    }

    public void load(String path, ImageView view) {
        load(0, path, view);
    }

    public void load(long videoId, String path, ImageView view) {
        load(videoId, path, view, -1);
    }

    /**
     * A negative frameTime (the default is -1) selects the platform thumbnail path; any value of 0
     * or more selects retrieveFrame.
     */
    public void load(long videoId, String path, ImageView view, long frameTime) {
        Iterator<ThumbnailTask> it = tasks.iterator();
        while (it.hasNext()) {
            ThumbnailTask task = it.next();
            // Only tasks for this view that point at another path are cancelled. A running task
            // for the same path is kept, and a cache miss still starts another task.
            if (task.imageView == view && !TextUtils.equals(task.path, path)) {
                // cancel(true) stops onPostExecute from running, so deliver will not remove this
                // task; it is removed from the list here instead.
                task.cancel(true);
                it.remove();
            }
        }

        Bitmap bitmap = getBitmap(path);

        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            ThumbnailTask thumbnailTask = new ThumbnailTask(videoId, view, path);
            thumbnailTask.frameTime = frameTime;

            tasks.add(thumbnailTask);

            thumbnailTask.execute(path);
        }
    }

    class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        private long videoId;
        private ImageView imageView;
        private long frameTime;
        private String path;

        @Override
        protected Bitmap doInBackground(String... paths) {
            return loadThumbnail(paths);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliver(bitmap);
        }

        public ThumbnailTask(long videoId, ImageView imageView, String path) {
            this.videoId = videoId;
            this.imageView = imageView;
            this.path = path;
        }

        protected Bitmap loadThumbnail(String... paths) {
            if (videoId != 0 && resolver != null) {
                MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
            }

            // frameTime only chooses the branch; retrieveFrame receives the fixed time 1, which
            // MediaMetadataRetriever reads as microseconds.
            if (frameTime < 0) {
                return ThumbnailUtils.createVideoThumbnail(paths[0], MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                return retrieveFrame(paths[0], MediaStore.Images.Thumbnails.MINI_KIND, 1);
            }
        }

        private Bitmap retrieveFrame(String path, int targetSize, long time) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap = null;
            try {
                // Any failure while opening the source or grabbing the frame leaves bitmap null,
                // so the method returns null.
                retriever.setDataSource(path);

                bitmap = retriever.getFrameAtTime(time);

            } catch (IllegalArgumentException e) {

            } catch (RuntimeException e) {

            } finally {

                try {

                    // release runs in finally so the retriever is freed on every path; exceptions
                    // from release itself are ignored.
                    retriever.release();

                } catch (Exception e) {

                }

            }

            if (bitmap == null) {
                return null;
            }


            // For MINI_KIND the longer side is scaled down to 512, keeping the aspect ratio. For
            // example, 1920x1080 uses a scale of about 0.2667 and becomes 512x288; frames already
            // within 512 are left as they are.
            if (targetSize == MediaStore.Images.Thumbnails.MINI_KIND) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int max = Math.max(width, height);
                if (max > 512) {
                    float scale = 512f / max;
                    int w = Math.round(scale * width);
                    int h = Math.round(scale * height);
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                }
            } else if (targetSize == MediaStore.Images.Thumbnails.MICRO_KIND) {
                // extractThumbnail center-crops to 96x96 and, with OPTIONS_RECYCLE_INPUT, recycles
                // the source bitmap.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                        96, 96,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }

            return bitmap;
        }

        /**
         * deliver runs on the main thread from onPostExecute; a null bitmap leaves the view
         * untouched.
         */
        protected void deliver(Bitmap bitmap) {
            if (bitmap != null) {
                Bitmap b = getBitmap(path);

                if (b == null) {
                    putBitmap(path, bitmap);
                }

                // The bitmap is applied only when the view's tag equals this path or the tag is
                // null. A view whose tag has since been set to another path keeps its current
                // image.
                if (path != null && (path.equals(imageView.getTag()) || imageView.getTag() == null)) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            // The task removes itself whether or not a bitmap was produced, so finished tasks do
            // not build up in the list.
            tasks.remove(this);
        }
    }
}
