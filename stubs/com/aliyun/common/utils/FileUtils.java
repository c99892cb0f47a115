/*
 * Stand-in (plain) for the Aliyun short-video SDK: file helpers.
 * Only the members the app calls.
 */
package com.aliyun.common.utils;

public class FileUtils {
    public static String getTempDirectoryPath() {
        return System.getProperty("java.io.tmpdir");
    }
}
