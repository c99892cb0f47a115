/*
 * Media source that also reports a timestamp for its media data.
 */
package com.dravilix.encoder.widget;

import com.dravilix.encoder.media.MediaSource;

/**
 * 提供获取媒体数据时间戳的功能。
 */
public interface TimestampSource extends MediaSource {
    long getTimestamp();
}
