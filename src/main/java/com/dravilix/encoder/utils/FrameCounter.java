package com.dravilix.encoder.utils;

/**
 * Counts frames per second: frames available from the camera and frames sent to the encoder in
 * the current second, the input rate measured over the last full second, and the average since
 * restart.
 */
public class FrameCounter {

    private static final FrameCounter INSTANCE = new FrameCounter();

    private int available;
    private int sent;
    private int fps;
    private long secondStart = -1;
    private long totalAvailable;
    private long restartTime = System.currentTimeMillis();
    private boolean ready;

    public static FrameCounter getInstance() {
        return INSTANCE;
    }

    public synchronized void countAvailableFrame(long pts) {
        long now = System.currentTimeMillis();
        if (secondStart < 0) {
            secondStart = now;
        } else if (now - secondStart >= 1000) {
            fps = available;
            ready = true;
            secondStart = now;
        }
        available++;
        totalAvailable++;
    }

    public synchronized void countSentFrame() {
        sent++;
    }

    public synchronized int getAvailableFps() {
        return available;
    }

    public synchronized int getSentFps() {
        return sent;
    }

    public synchronized int getFps() {
        return fps;
    }

    public synchronized int getAverageFps() {
        long secs = (System.currentTimeMillis() - restartTime) / 1000;
        return secs <= 0 ? (int) totalAvailable : (int) (totalAvailable / secs);
    }

    public synchronized boolean isReady() {
        return ready;
    }

    /** Starts a new second of counting. */
    public synchronized void reset() {
        available = 0;
        sent = 0;
    }

    public synchronized void restart() {
        reset();
        fps = 0;
        ready = false;
        secondStart = -1;
        totalAvailable = 0;
        restartTime = System.currentTimeMillis();
    }
}
