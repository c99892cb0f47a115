package com.obvolio.radar.tv.ui.activity.listener;

/**
 * What a live screen hears back from its report flow.
 */
public interface LiveActivityListener {
    void onReportSuccess();
}
