package com.obvolio.radar.tv.service.base;

/**
 * Describe: Thread can be stopped manually by call {@link #setRunning(boolean)}.
 *
 */
public abstract class StoppableThread extends Thread  {

    /**
     * The flag that indicate this task is still running or not,
     * set it to false to stop it. It is volatile so that a change made
     * from another thread is seen by the running task.
     */
    private volatile boolean running = true;

    /**
     * Get the run status of this task.
     * @return true to task is still running.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Set false to stops this task.
     * @param running true run it, false to stop it.
     */
    public void setRunning(boolean running) {
        // Clearing the flag does not interrupt the thread. It only takes effect where run() checks
        // isRunning(), so work already past that check continues.
        this.running = running;
    }
}
