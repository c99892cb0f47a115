package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obvolio.radar.tv.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The avatar's picture files: the temp file a camera shot or an album pick is cropped into, and
 * the saved head image that is shown before the upload's new URL arrives. The camera answers
 * request code 10, the album 11 (see PhotoActivity.onActivityResult).
 */
public class AppServices {

    private static final String TEMP_IMAGE = "temp_head_image.jpg";
    private static final String HEAD_IMAGE = "head_image.jpg";

    private static File dir() {
        Context context = App.getAppContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    public static File getTempImageFile() {
        return new File(dir(), TEMP_IMAGE);
    }

    public static File getHeadImageFile() {
        return new File(dir(), HEAD_IMAGE);
    }

    /**
     * Opens the camera, which writes its picture into the temp file.
     */
    public void takePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempImageFile()));
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Opens the gallery; the picked picture's Uri comes back as the result's data.
     */
    public void pickFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 11);
    }

    /**
     * The rotation the picture's EXIF data asks for, in degrees; 0 when it has none.
     */
    public static int readPhotoDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes the bitmap as the saved head image (JPEG).
     */
    public static boolean saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getHeadImageFile());
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.e("AppServices", "saveBitmap", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Shows the saved head image; false when there is none to show.
     */
    public static boolean showLocalHead(ImageView view) {
        File head = getHeadImageFile();
        if (view == null || !head.isFile() || head.length() == 0) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(head.getAbsolutePath());
        if (bitmap == null) {
            return false;
        }
        view.setImageBitmap(bitmap);
        return true;
    }

    /**
     * Drops the saved head image (after a failed upload, or when the session ends).
     */
    public static void clearHeadFile() {
        File head = getHeadImageFile();
        if (head.exists()) {
            head.delete();
        }
    }
}
