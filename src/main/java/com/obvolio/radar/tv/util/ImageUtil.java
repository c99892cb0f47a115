package com.obvolio.radar.tv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image files: their type and size, names for new ones, scaled-down copies for upload, and the
 * watermarked share picture.
 */
public class ImageUtil {

    /** An image file's type, told by its first bytes; the value is its file extension. */
    public enum ImageType {
        JPEG("jpeg"), PNG("png"), GIF("gif"), WEBP("webp"), BMP("bmp");

        private final String value;

        ImageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static ImageType getImageType(File file) throws IOException {
        byte[] head = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            n = in.read(head);
        }
        if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return ImageType.JPEG;
        }
        if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageType.PNG;
        }
        if (n >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return ImageType.GIF;
        }
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return ImageType.WEBP;
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return ImageType.BMP;
        }
        throw new IOException("not an image: " + file);
    }

    /** A new file name for an image: "IMG_" with the time, and the extension. */
    public static String createImageFileName(String extension) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return "IMG_" + time + "." + extension;
    }

    /** Where the camera writes a new photo: the app's pictures folder. */
    public static String createImagePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, createImageFileName("jpg")).getAbsolutePath();
    }

    /** Width and height of the image file, read from its header only. */
    public static Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    public static String compressImage(String path, Context context) throws IOException {
        return compressImage(path, context, 1280, 1280);
    }

    public static String compressImage(String path, Context context, int maxWidth, int maxHeight) throws IOException {
        return compressImage(path, context, maxWidth, maxHeight, 0, 0);
    }

    /**
     * A JPEG copy in the cache folder that fits in maxWidth x maxHeight (the aspect ratio kept);
     * an image already within the bounds, or one whose shorter side would fall below
     * minWidth/minHeight, is copied at its own size. Returns the copy's path.
     */
    public static String compressImage(String path, Context context, int maxWidth, int maxHeight,
                                       int minWidth, int minHeight) throws IOException {
        Point size = getImageSize(path);
        if (size.x <= 0 || size.y <= 0) {
            throw new IOException("not an image: " + path);
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) size.x, maxHeight / (float) size.y));
        if (size.x * scale < minWidth || size.y * scale < minHeight) {
            scale = 1f;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (size.x / (options.inSampleSize * 2) >= size.x * scale && size.y / (options.inSampleSize * 2) >= size.y * scale) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        int width = Math.max(1, Math.round(size.x * scale));
        int height = Math.max(1, Math.round(size.y * scale));
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File out = new File(context.getCacheDir(), createImageFileName("jpg"));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    /** The bitmap scaled to size x size. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /** The image file decoded no larger than needed for reqWidth x reqHeight. */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        Point size = getImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (size.x / (options.inSampleSize * 2) >= reqWidth && size.y / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A copy of the bitmap with the text mark in the bottom left corner and the logo mark in the
     * bottom right one.
     */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, int textMarkRes, int logoMarkRes) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Bitmap text = BitmapFactory.decodeResource(context.getResources(), textMarkRes);
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoMarkRes);
        if (text != null) {
            canvas.drawBitmap(text, 0, result.getHeight() - text.getHeight(), null);
        }
        if (logo != null) {
            canvas.drawBitmap(logo, result.getWidth() - logo.getWidth(), result.getHeight() - logo.getHeight(), null);
        }
        return result;
    }

    /** Saves the bitmap as a JPEG of that quality under the name in the pictures folder; returns its path. */
    public static String saveBitmap(Bitmap bitmap, int quality, String fileName) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File out = new File(dir, fileName);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        return out.getAbsolutePath();
    }
}
