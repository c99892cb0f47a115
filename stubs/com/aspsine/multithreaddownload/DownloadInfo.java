/*
 * Stand-in (working) for MultiThreadDownload (com.aspsine:multithreaddownload), which is not served
 * here: the record of one download, how many bytes it has and how many are done.
 */
package com.aspsine.multithreaddownload;

public class DownloadInfo {
    private long length;
    private long finished;

    public DownloadInfo(long length, long finished) {
        this.length = length;
        this.finished = finished;
    }

    public long getLength() {
        return length;
    }

    public long getFinished() {
        return finished;
    }

    /** Percent done, 0 while the length is unknown. */
    public int getProgress() {
        return length > 0 ? (int) (finished * 100 / length) : 0;
    }
}
