/*
 * Media source that also reports a clock for its media data.
 */
package com.dravilix.encoder.widget;

import com.dravilix.encoder.media.MediaSource;

/**
 * 提供获取媒体数据时钟的功能。
 */
public interface ClockSource extends MediaSource {
    long getClock();
}
