package com.obvolio.radar.tv.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File copies, size text, and the log file line.
 */
public class FileUtil {

    /**
     * Copies from to to; a to that is an existing folder gets a file of from's name. Missing
     * parent folders are made. Returns false when from is no file or the copy fails.
     */
    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        if (to.isDirectory()) {
            to = new File(to, from.getName());
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil", "copy failed: " + e.getMessage());
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean copyFile(String from, String to) {
        return from != null && to != null && copyFile(new File(from), new File(to));
    }

    public static boolean copy(File from, File to) {
        return copyFile(from, to);
    }

    /** Bytes as text with a binary unit, e.g. 1536 gives "1.50KB"; below 1024 "NB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /** A line for the log file. */
    public static void writeLog(String tag, String message) {
        LogUtil.logFile(tag, message);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
