/*
 * Drives the two Firebase push services directly under Robolectric and checks what they leave
 * behind: the saved token and the server's device_tokens table, the posted notification, and the
 * activities a notification leads to. The token test signs an account in first, because the server
 * entry it waits for is keyed by that account's uid. The message tests build a RemoteMessage from
 * a plain data map. They then idle the main looper before reading the notification manager. setUp
 * starts StandInServer before every test.
 */
package com.obvolio.radar.tv.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.pushnotification.MyFirebaseInstanceIDService;
import com.obvolio.radar.tv.service.pushnotification.MyFirebaseMessagingService;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.MyUrlActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** A refreshed push token is registered on the server; a push message shows its notification, a custom one opens the app from its dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Set in setUp before each test; only the token test reads its state.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aTokenRefreshIsRegisteredOnTheServer() throws Exception {
        StandInState.Account me = server.state.createAccount("token" + System.nanoTime() + "@example.com", "abc12345");
        // Stored the way login stores them, so the refresh runs as this account; the final wait
        // looks the device token up under the same uid.
        PrefsUtil.putString(app, "token", me.token);
        PrefsUtil.putString(app, "uid", me.uid);

        // Calls onTokenRefresh by hand on a created service rather than waiting for Firebase to
        // invoke it.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        // The current token from Firebase is the value the service must have saved under
        // notification_push_device_token.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        assertEquals(deviceToken, PrefsUtil.getString(app, "notification_push_device_token"));
        // Read again on every poll of waitFor, so this map must reflect an upload that lands after
        // this line.
        Map<String, Object> tokens = server.state.table("device_tokens");
        // The upload finishes after onTokenRefresh returns, so waitFor polls until the table maps
        // the uid to the token.
        TestDevice.waitFor(() -> deviceToken.equals(tokens.get(me.uid)));
    }

    @Test
    public void aNewFollowerMessageShowsItsNotification() {
        // loc-key picks the kind of notification; custom is an empty JSON object and loc-args an
        // empty JSON array, since this message carries no arguments.
        Map<String, String> data = new HashMap<>();
        data.put("loc-key", "FollowingMePushNotification");
        data.put("custom", "{}");
        data.put("loc-args", "[]");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        // Runs whatever the service posted to the main looper before the notification manager is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message must post exactly one notification.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The text comes from the app's notification_fans_growing string, not from the message,
        // whose loc-args are empty.
        assertEquals(app.getString(R.string.notification_fans_growing),
                shadowOf(n).getContentText().toString());
        // a tap opens the followers list
        assertEquals("com.obvolio.radar.tv.ui.activity.me.FollowersActivity",
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aCustomMessageOpensTheHomeScreenFromItsDialog() {
        Map<String, String> data = new HashMap<>();
        data.put("loc-key", "CustomActivityPushNotification");
        data.put("custom", "{}");
        // loc-args is a JSON array whose first element is the text expected later as the dialog
        // title.
        data.put("loc-args", "[\"Our spring party starts now\"]");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification for this message is expected at index 0.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Starts MyUrlActivity with the intent saved in the notification's PendingIntent, as a tap
        // would, and runs it through setup so its dialog is shown.
        Activity link = Robolectric.buildActivity(MyUrlActivity.class, shadowOf(n.contentIntent).getSavedIntent())
                .setup().get();
        // The dialog MyUrlActivity showed; its title view must hold the loc-args text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Our spring party starts now",
                ((TextView) dialog.findViewById(R.id.mini_card_dialog_title)).getText().toString());
        // Tapping the dialog's profile_dialog_un_follow view must make the link activity start
        // MainActivity.
        TestDevice.tap(dialog.findViewById(R.id.profile_dialog_un_follow));
        assertEquals(MainActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
    }
}
