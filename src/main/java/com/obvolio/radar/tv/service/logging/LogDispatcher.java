package com.obvolio.radar.tv.service.logging;

import com.obvolio.radar.tv.service.report.LogReportTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 日志汇报
 */
public class LogDispatcher {
    private static LogDispatcher instance = new LogDispatcher();
    private ExecutorService executor = null;

    public static LogDispatcher getInstance() {
        return instance;
    }

    private LogDispatcher() {
    }

    /**
     * Builds a new executor after shutdown(), so log() keeps working after a shutdown.
     */
    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            // One thread keeps reports in submission order. The lowered priority lets them give
            // way to other work.
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    t.setName("LogController");
                    t.setPriority(Thread.NORM_PRIORITY - 1);
                    return t;
                }
            });
        }
    }

    private void submit(Runnable task) {
        ensureExecutor();
        executor.submit(task);
    }

    public void log(String eventName, String event_category,
                    String param1, String param2,
                    String param3, String param4,
                    String param5, String param6, String param7) {

        submit(new LogReportTask(eventName, event_category, param1, param2, param3, param4, param5, param6, param7));
    }

    /**
     * Reports already queued still run; the next log() starts a fresh executor.
     */
    public void shutdown() {
        if (executor != null && (!executor.isShutdown())) {
            executor.shutdown();
        }
        executor = null;
    }
}
