package com.obvolio.radar.tv.util;

/**
 * Told when a new message arrives in a chat list.
 */
public interface ChatNotifier {
    void onNewMessage();
}
