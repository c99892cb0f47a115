/*
 * Stand-in (working) for MultiThreadDownload's download manager (com.aspsine:multithreaddownload),
 * which is not served here: the one instance (a()) that keeps the record of each download by its
 * tag (a(tag), null when it never downloaded that tag) and pauses all running downloads (b()).
 * Named as the app names it.
 */
package com.aspsine.multithreaddownload;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private final Map<String, DownloadInfo> records = new HashMap<>();
    private boolean paused;

    public static c_2 a() {
        return INSTANCE;
    }

    public synchronized DownloadInfo a(String tag) {
        return records.get(tag);
    }

    /** Pauses every running download; none runs here, so only the state changes. */
    public synchronized void b() {
        paused = true;
    }
}
