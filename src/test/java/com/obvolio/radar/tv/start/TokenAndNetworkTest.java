/*
 * Opens the token-and-network screen with its type extra and checks each mode through stored
 * preferences, views and started intents. Type 192 empties the stored token and uid, hides the
 * title, shows the relogin message and stays open on Back, while its cancel button finishes it.
 * Type 193 keeps the token and titles the screen as a network interruption, and its confirm button
 * starts the system settings and finishes the screen.
 */
package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The token-expired (192) and network-lost (193) screen. */
@RunWith(RobolectricTestRunner.class)
public class TokenAndNetworkTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through creation and resume, so anything the screen does when it
     * is created, such as clearing the session, has already happened when open returns.
     */
    private static Activity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TokenAndNetworkActivity.class)
                .putExtra("TokenAndNetworkActivity", type);
        return Robolectric.buildActivity(TokenAndNetworkActivity.class, intent).setup().get();
    }

    @Test
    public void expiredTokenClearsTheSessionAndExitStaysLoggedOut() {
        // Values are stored first so that the empty strings read back after opening show the
        // screen cleared them, rather than that they were never set.
        PrefsUtil.putString(app, "token", "t1");
        PrefsUtil.putString(app, "uid", "10001");

        Activity screen = open(192);

        assertEquals("", PrefsUtil.getString(app, "token"));
        assertEquals("", PrefsUtil.getString(app, "uid"));
        assertEquals(View.GONE, screen.findViewById(R.id.title).getVisibility());
        assertEquals(app.getString(R.string.relogin), ((TextView) screen.findViewById(R.id.message)).getText().toString());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        TestDevice.tap(screen.findViewById(R.id.cancel_tv));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lostNetworkKeepsTheSessionAndOpensTheSettings() {
        PrefsUtil.putString(app, "token", "t2");

        Activity screen = open(193);

        assertEquals("t2", PrefsUtil.getString(app, "token"));
        assertEquals(app.getString(R.string.network_interrupt), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        TestDevice.tap(screen.findViewById(R.id.sure_tv));
        // The settings intent carries only an action, so the action is what gets compared;
        // getNextStartedActivity also takes the recorded intent off the list.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }
}
