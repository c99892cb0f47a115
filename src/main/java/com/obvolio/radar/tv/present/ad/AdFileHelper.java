/*
 * Finds the local file for an ad image keyed by its URL, and saves downloaded response bodies to
 * disk. findAdFile and getAdFile pick the directory in the same order. When external storage is
 * mounted, they use the public Downloads directory if it exists, else Downloads/AdPic if it
 * exists, else the app cache directory from getCacheDir; when it is not mounted, they use the
 * cache directory. Both name the file with buildAdFileName, so a lookup and a save for the same
 * URL resolve to the same path. saveFile copies a response body into a given file.
 */
package com.obvolio.radar.tv.present.ad;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.obvolio.radar.tv.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class AdFileHelper {

    /**
     * Returns the file only if it already exists in the chosen directory, else null; it never
     * moves on to the next directory when the chosen one exists but lacks the file.
     */
    public static File findAdFile(Context context, String imageUrl) {
        File resolveFile;
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            File downloadDir = getDownloadDir();
            if (!downloadDir.exists()) {
                File adPicDir = getAdPicDir();
                if (!adPicDir.exists()) {
                    resolveFile = resolveFile(getCacheDir(context, true), buildAdFileName(imageUrl));
                    if (resolveFile.exists()) {
                        return resolveFile;
                    }
                } else {
                    resolveFile = resolveFile(adPicDir, buildAdFileName(imageUrl));
                    if (resolveFile.exists()) {
                        return resolveFile;
                    }
                }
            } else {
                resolveFile = resolveFile(downloadDir, buildAdFileName(imageUrl));
                if (resolveFile.exists()) {
                    return resolveFile;
                }
            }
        } else {
            resolveFile = resolveFile(getCacheDir(context, true), buildAdFileName(imageUrl));
            if (resolveFile.exists()) {
                return resolveFile;
            }
        }
        return null;
    }

    public static String buildAdFileName(String key) {
        // The name uses the key's String hashCode, which may be negative, giving for example
        // "ad_pic_-42"; a null key throws NullPointerException.
        return "ad_pic_" + key.hashCode();
    }

    public static File resolveFile(File dir, String fileName) {
        return new File(dir, fileName);
    }

    /**
     * Returns the path where the ad file for this URL belongs, whether or not it exists yet, so it
     * can be handed to saveFile as the target.
     */
    public static File getAdFile(Context context, String imageUrl) throws IOException {
        File cacheDir;
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            File dir = getDownloadDir();
            if (!dir.exists()) {
                dir = getAdPicDir();
                if (!dir.exists()) {
                    cacheDir = getCacheDir(context, true);
                    return resolveFile(cacheDir, buildAdFileName(imageUrl));
                }
            }
            // Reached with the Downloads directory, or with Downloads/AdPic when Downloads is
            // missing but AdPic exists.
            cacheDir = dir;
            return resolveFile(cacheDir, buildAdFileName(imageUrl));
        }
        cacheDir = getCacheDir(context, true);
        return resolveFile(cacheDir, buildAdFileName(imageUrl));
    }

    private static File getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private static File getAdPicDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/AdPic");
    }

    /**
     * Tries the external cache only when preferExternal is true, storage is mounted and
     * WRITE_EXTERNAL_STORAGE is granted. It then falls back to Context.getCacheDir, and last to a
     * cache folder under the files directory. Only the external path is created by this code.
     */
    public static File getCacheDir(Context ctx, boolean preferExternal) {
        File appCacheDir = null;
        String storageState = "";
        try {
            storageState = Environment.getExternalStorageState();
        } catch (final NullPointerException | IncompatibleClassChangeError e) {
            // storage state stays empty, so the external cache is skipped
        }

        if (preferExternal && Environment.MEDIA_MOUNTED.equals(storageState) && hasStoragePermission(ctx)) {
            appCacheDir = getExternalCacheDir(ctx);
        }

        if (appCacheDir == null) {
            appCacheDir = ctx.getCacheDir();
        }

        if (appCacheDir == null) {
            String cacheDirPath = ctx.getFilesDir() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }

        return appCacheDir;
    }

    private static boolean hasStoragePermission(final Context ctx) {
        // checkCallingOrSelfPermission grants if either the calling process or this app holds the
        // permission.
        final int perm = ctx.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (perm == PackageManager.PERMISSION_GRANTED);
    }

    private static File getExternalCacheDir(final Context ctx) {
        // e.g. "<sdcard>/Android/data/<package_name>/cache/"
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, ctx.getPackageName()), "cache");
        // The .nomedia marker is written only when this call creates the directory; an existing
        // directory is returned as it is.
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                // The external cache path wasn't usable. Returning null here will make us fall back to the internal
                // cache directory instead.
                return null;
            } else {
                try {
                    // Exclude thumbnails from gallery.
                    File nomediaFile = new File(appCacheDir, ".nomedia");
                    // A failure to create the marker is ignored and the directory is still
                    // returned.
                    nomediaFile.createNewFile();

                } catch (final IOException e) {
                }
            }
        }
        return appCacheDir;
    }


    /**
     * Streams the body into the file in 4096-byte chunks and returns true only after end of stream
     * is reached and the output is flushed; any failure deletes the possibly partial file, logs it
     * and returns false.
     */
    public static boolean saveFile(File file, ResponseBody body) {
        InputStream is = null;
        OutputStream os = null;
        boolean saved = false;
        try {
            try {
                byte[] fileReader = new byte[4096];
                is = body.byteStream();
                os = new FileOutputStream(file);

                while (true) {
                    int read = is.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    os.write(fileReader, 0, read);
                }
                os.flush();
                saved = true;
            } catch (IOException e) {
                // An IOException while reading or writing removes the partial file and leaves
                // saved false.
                if (file != null) {
                    file.delete();
                }
                LogUtil.log("debug_log", "AdFileHelper,saveFile: ", e);
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
            return saved;
        } catch (Exception e2) {
            if (file != null) {
                file.delete();
            }
            LogUtil.log("debug_log", "AdFileHelper,saveFile: ", e2);
            return false;
        }
    }
}
