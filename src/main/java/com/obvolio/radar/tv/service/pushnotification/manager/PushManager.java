package com.obvolio.radar.tv.service.pushnotification.manager;

/**
 * The push SDK's holder (AWS Pinpoint's notification client): nothing in the app sets it up, so
 * getInstance() stays null; its notification client keeps the device token it was handed.
 */
public class PushManager {

    private static PushManager instance;

    private final Manager manager = new Manager();

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        return instance;
    }

    public Manager getManager() {
        return manager;
    }

    public static class Manager {
        private final NotificationClient notificationClient = new NotificationClient();

        public NotificationClient getNotificationClient() {
            return notificationClient;
        }
    }

    public static class NotificationClient {
        private volatile String deviceToken;

        public void registerDeviceToken(String token) {
            this.deviceToken = token;
        }
    }
}
