/*
 * Builds and recognises session ids for conversations that exist only on the device: a fixed id
 * for friend requests, a fixed id for group notifications, and per-user system message ids made by
 * appending a uid to a shared prefix. The parsing methods take the id apart by that prefix, so
 * they expect a non-null sessionId.
 */
package com.obvolio.radar.tv.util.chat;

/**
 * 本地会话id表
 */
public class LocalSessionIds {
    private static final String FRIEND_REQUEST = "local_friend_request_session_id";

    private static final String SYSTEM_MESSASE = "local_system_message_session_id_";

    private static final String GROUP_NOTIFICATION = "local_group_notification_session_id";

    public static String getFriendRequestSessionId() {
        return FRIEND_REQUEST;
    }

    public static String getSystemMessageSessionId(String uid) {
        return SYSTEM_MESSASE + uid;
    }

    public static boolean isLocalSessionId(String sessionId) {
        return FRIEND_REQUEST.equals(sessionId) || sessionId.startsWith(SYSTEM_MESSASE) || SYSTEM_MESSASE.equals(sessionId) || GROUP_NOTIFICATION.equals(sessionId);
    }

    public static boolean isSystemMessageSessionId(String sessionId) {
        return sessionId.startsWith(SYSTEM_MESSASE);
    }

    /**
     * Removes every occurrence of the prefix, so the prefix followed by 42 yields 42.
     */
    public static String extractSystemMessageUid(String sessionId) {
        return sessionId.replace(SYSTEM_MESSASE, "");
    }

    public static String getGroupNotificationSessionId() {
        return GROUP_NOTIFICATION;
    }
}
