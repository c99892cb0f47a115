/*
 * Stand-in (working) for AndroidVideoCache (com.danikula:videocache), which is not served here:
 * told how much of a url's file is in the cache, as HttpProxyCacheServer downloads it.
 */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
