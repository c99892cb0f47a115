/*
 * Builds two directory paths on external storage: an obvolio root directory and a faceu folder
 * inside it.
 */
package com.obvolio.radar.tv.constants;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /**
     * Evaluated once when the class loads, so the path keeps whatever external storage directory
     * was reported at that moment.
     */
    public static String rootDir = Environment.getExternalStorageDirectory() + File.separator + "obvolio";
    public static String faceuDir = rootDir + File.separator + "faceu";
}
