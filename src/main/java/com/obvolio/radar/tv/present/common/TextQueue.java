/*
 * Shows text messages one at a time on the main thread, each for 3000 ms, and queues any that
 * arrive while one is showing. enqueue lazily creates the queue, the main-thread Handler and the
 * dismiss task. It then applies the flags on the main thread, posting there when called from
 * another thread. displayNow reports the message to the QueueListener and schedules dismissTask,
 * which shows the next queued message or, when none remain, clears showing and reports the queue
 * empty.
 */
package com.obvolio.radar.tv.present.common;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class TextQueue {

    private Queue<String> queue;
    private QueueListener listener;
    private Handler handler;

    public final int FLAG_NONE = 0;
    public final int FLAG_IMMEDIATE = 1;
    public final int FLAG_CLEAR_QUEUE = 2;
    /**
     * Volatile so the double-checked lock in enqueue publishes the lazily built fields to other
     * threads.
     */
    private volatile boolean initialized = false;
    /**
     * Read and written only on the main thread.
     */
    private boolean showing = false;
    private Runnable dismissTask;

    public TextQueue(QueueListener listener) {
        this.listener = listener;
    }

    public void show(String message) {
        enqueue(message, FLAG_NONE);
    }

    public void enqueue(final String text, final int flags) {
        if (!initialized) {
            synchronized (TextQueue.this) {
                if (!initialized) {
                    queue = new LinkedBlockingDeque<>();
                    handler = new Handler(Looper.getMainLooper());
                    dismissTask = new Runnable() {
                        @Override
                        public void run() {
                            String polled = queue.poll();
                            if (polled != null) {
                                displayNow(polled);
                            } else {
                                showing = false;
                                notifyQueueEmpty();
                            }
                        }
                    };
                    initialized = true;
                }
            }
        }

        Runnable enqueueRunnable = new Runnable() {
            @Override
            public void run() {
                // Flags form a bit mask; FLAG_CLEAR_QUEUE | FLAG_IMMEDIATE (3) drops the waiting
                // messages and then replaces the one on screen.
                if (hasClearFlag(flags)) {
                    queue.clear();
                }

                // Immediate text replaces the message on screen without putting that message back
                // in the queue.
                if (hasImmediateFlag(flags)) {
                    displayNow(text);
                } else if (!showing) {
                    displayNow(text);
                } else {
                    queue.offer(text);
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            enqueueRunnable.run();
        } else {
            handler.post(enqueueRunnable);
        }
    }

    private boolean hasClearFlag(int flags) {
        return (flags & FLAG_CLEAR_QUEUE) != 0;
    }

    private boolean hasImmediateFlag(int flags) {
        return (flags & FLAG_IMMEDIATE) != 0;
    }

    private void displayNow(String polled) {
        showing = true;
        // Cancelling the earlier dismiss gives the new message a full 3000 ms.
        handler.removeCallbacks(dismissTask);
        notifyShown(polled);
        handler.postDelayed(dismissTask, 3000L);
    }

    private void notifyShown(String message) {
        if (listener != null) {
            listener.onMessageShown(message);
        }
    }

    private void notifyQueueEmpty() {
        if (listener != null) {
            listener.onQueueEmpty();
        }
    }

}
