/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.obvolio.radar.tv.util;

import android.os.Environment;

public final class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
