package com.obvolio.radar.tv.util;

import com.obvolio.radar.tv.App;

/**
 * Remembers when the user last sent a one-to-one message in a session (prefs
 * "last_sent_message_time_" + session id).
 */
public class SentMessageRecorder {

    public static void record(String sessionId) {
        PrefsUtil.putLong(App.getAppContext(), "last_sent_message_time_" + sessionId, System.currentTimeMillis());
    }
}
