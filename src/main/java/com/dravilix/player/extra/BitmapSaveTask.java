/*
 * Saves a captured frame as a JPEG in a background AsyncTask and hands the file's absolute path,
 * or null on failure, to the capture listener after the task ends. The file is written to
 * outputDir/jpg/ under the given prefix.
 */
package com.dravilix.player.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dravilix.player.widget.YfCloudPlayer;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapSaveTask extends AsyncTask {
    private YfCloudPlayer.OnCaptureResultListener callback;
    private File outputDir;
    private final String fileName;
    private Context context;

    @Override
    protected Object doInBackground(Object... params) {
        // Only the first bitmap is written; the cast needs execute to receive a Bitmap array, as
        // captureToFile passes.
        return saveBitmap((Bitmap[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        String result = (String) o;
        notifyResult(result);
    }

    public BitmapSaveTask(File outputDir, String filePrefix, YfCloudPlayer.OnCaptureResultListener listener, Context mContext) {
        this.callback = listener;
        this.outputDir = outputDir;
        this.fileName = filePrefix;
        this.context = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Both branches pass the result through, with null meaning that no file was saved.
     */
    protected void notifyResult(String result){
        if(callback != null) {
            if (result != null) {
                callback.onCaptureResult(result);
            } else {
                callback.onCaptureResult(null);
            }
        }
    }

    protected String saveBitmap(Bitmap... bitmaps){
        // A null outputDir gives a null result without touching the bitmap.
        return outputDir == null? null:writeBitmap(bitmaps[0]);
    }

    private String writeBitmap(Bitmap bitmap) {
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        File jpgDir = new File(outputDir.getAbsolutePath()+"/jpg");
        if(!jpgDir.exists()){
            jpgDir.mkdirs();
        }

        // A file with the same name is overwritten, because FileOutputStream truncates it.
        File file = new File(jpgDir, fileName + ".jpg");
        FileOutputStream stream = null;
        String result = null;
        try {
            stream = new FileOutputStream(file);
            // JPEG quality is 90; the bitmap is recycled only after a successful write, so callers
            // must not draw it afterwards.
            bitmap.compress(Bitmap.CompressFormat.JPEG,90, stream);
            stream.flush();
            stream.close();
            bitmap.recycle();
            result = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is deleted only when the stream was opened.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
                file.delete();
            }
        }

       return result;
    }
}
