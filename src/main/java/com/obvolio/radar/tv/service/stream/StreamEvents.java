/*
 * Holds string keys for stream push and pull results and channel joins. The fields are public
 * static and not final. pushStreamError and pushStreamErrorEvent hold the same string.
 */
package com.obvolio.radar.tv.service.stream;

/**
 * Defines String constants for common errors and other events.
 */

public class StreamEvents {

    public static String pushStreamError = "dravilix_push_stream_error";
    public static String pullStreamFail = "dravilix_pull_stream_fail";
    public static String pushStreamErrorEvent = "dravilix_push_stream_error";
    public static String pushStreamSuccess  = "dravilix_push_stream_success";
    public static String pullStreamSuccess  = "dravilix_pull_stream_success";

    public static String joinChannelSuccess = "join_channel_success";

    /**
     * 推流事件
     */
    public static String pushStreamEvent = "pushStream";

    public static String pullStreamEvent = "pullStream";
}
