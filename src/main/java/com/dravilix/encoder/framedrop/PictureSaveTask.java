/*
 * Runs the JPEG write on AsyncTask's background thread, then passes the file path, or null, to the
 * listener in onPostExecute.
 */
package com.dravilix.encoder.framedrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dravilix.encoder.widget.YfEncoderKit;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a captured frame as a JPEG file and reports the path (null on failure).
 */
public class PictureSaveTask extends AsyncTask<Bitmap, Void, String> {

    private final File dst;
    private final YfEncoderKit.OnPictureSaveListener listener;
    private final Context context;

    public PictureSaveTask(File dst, YfEncoderKit.OnPictureSaveListener listener, Context context) {
        this.dst = dst;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        // Called with no argument or a null bitmap, as BaseRenderer.captureBitmap does, the task
        // returns null without touching the disk.
        if (bitmaps.length == 0 || bitmaps[0] == null) {
            return null;
        }
        try {
            // The mkdirs result is not checked: if the directory is still missing, the stream
            // constructor throws and the catch returns null.
            File dir = dst.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(dst);
            try {
                // Quality 90 of 100; the stream closes in finally even if compress throws.
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return dst.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // With no listener the result is dropped.
        if (listener != null) {
            listener.onSaved(path);
        }
    }
}
