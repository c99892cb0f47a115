/*
 * Writes byte arrays to files: write and dump append to the file, while writeBytes replaces it.
 * Null data or a null path does nothing, and I/O errors are logged rather than thrown.
 */
package com.dravilix.encoder.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes debug dumps to files.
 */
public class FileUtils2 {

    public static boolean makeDirs(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        // True when the path is already a directory or mkdirs creates it.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void writeBytes(byte[] data, String path) {
        write(data, path, false);
    }

    public static void write(byte[] data, String path) {
        write(data, path, true);
    }

    public static void dump(byte[] data, String path) {
        write(data, path, true);
    }

    private static void write(byte[] data, String path, boolean append) {
        if (data == null || path == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(path, append);
            try {
                out.write(data);
            } finally {
                // Closing in finally releases the file even when the write fails.
                out.close();
            }
        } catch (IOException e) {
            Log.w("FileUtils2", "write " + path + ": " + e);
        }
    }
}
