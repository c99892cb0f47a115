/*
 * Runs log reports one at a time on a single background thread, through one eagerly created shared
 * instance. Each log call wraps its arguments in a LogReportTask and submits it. The executor is
 * built on first use and rebuilt after shutdown, so calls made after shutdown still run.
 */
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

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    t.setName("LogController");
                    // One step below normal priority, so reporting yields to foreground work.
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

    /**
     * The arguments pass by position into LogReportTask, whose fields have other names: sdkVersion
     * becomes eventName, callMethod becomes category, and callTime through nodeIp become param1 to
     * param7.
     */
    public void log(String sdkVersion, String callMethod,
                    String callTime, String rtnTime,
                    String requestTime, String returnCode,
                    String returnString, String callSource, String nodeIp) {

        submit(new LogReportTask(sdkVersion, callMethod, callTime, rtnTime, requestTime, returnCode, returnString, callSource, nodeIp));
    }

    public void shutdown() {
        if (executor != null && (!executor.isShutdown())) {
            // shutdown still runs the tasks already queued but takes no new ones; clearing the
            // field makes the next submit build a fresh executor.
            executor.shutdown();
        }
        executor = null;
    }
}
