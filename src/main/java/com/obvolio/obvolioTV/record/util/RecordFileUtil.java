package com.obvolio.obvolioTV.record.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Where recorded clips go: a folder of the app's own (kept out of the media scanner).
 */
public class RecordFileUtil {

    private static File recordDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "record");
        dir.mkdirs();
        return dir;
    }

    /** A new clip file, or null when the folder can't be made. */
    public static File createRecordFile(Context context) {
        File dir = recordDir(context);
        if (!dir.isDirectory()) {
            return null;
        }
        return new File(dir, "clip_" + System.currentTimeMillis() + ".mp4");
    }

    /** Puts a .nomedia file in the clip folder so the gallery leaves the clips out. */
    public static void ensureNoMediaFile(Context context) throws IOException {
        File noMedia = new File(recordDir(context), ".nomedia");
        if (!noMedia.exists()) {
            noMedia.createNewFile();
        }
    }
}
