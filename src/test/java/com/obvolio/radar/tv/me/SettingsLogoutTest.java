/*
 * A Robolectric test that goes from the Me panel to SettingActivity and logs out through the
 * confirm dialog. The main looper is then drained, and the test checks that the stored token is
 * empty, that Splash was started and that settings is finishing.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.activity.me.SettingActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings from the Me panel, then log out: the session is cleared and the app starts over. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest {

    @Test
    public void logOutClearsTheSessionAndOpensSplash() throws Exception {
        StandInServer server = StandInServer.start();
        // signedIn stores the token that logging out must clear.
        signedIn(server, "rita");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        // The settings row is tapped right after the Me tab, with no wait.
        TestDevice.tap(main.findViewById(R.id.me_settings));
        Intent next = shadowOf(main).getNextStartedActivity();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        TestDevice.tap(settings.findViewById(R.id.tv_logout));
        // The logout tap shows a confirm dialog, and it is the newest one.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        TestDevice.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Draining the main looper runs the work that logging out posts, before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // The token is stored as an empty string after logout.
        assertEquals("", PrefsUtil.getString(settings, "token"));
        // The next activity started is Splash, so the app starts over.
        assertEquals(Splash.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
