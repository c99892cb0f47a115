/*
 * Receives TextQueue callbacks: each message as it is shown, and when the queue runs empty.
 */
package com.obvolio.radar.tv.present.common;

public interface QueueListener {

    void onQueueEmpty();

    void onMessageShown(String message);

}
