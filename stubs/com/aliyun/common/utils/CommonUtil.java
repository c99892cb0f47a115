/*
 * Stand-in (plain) for the Aliyun short-video SDK: storage helpers.
 * Only the members the app calls.
 */
package com.aliyun.common.utils;

import android.os.Environment;
import android.os.StatFs;

public class CommonUtil {
    /** Free bytes on the external storage. */
    public static long SDFreeSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
