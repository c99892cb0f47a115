/*
 * Drives the home screen that StartApp.run opens against StandInServer. A forced release put into
 * the server's app_release table must bring up a dialog that cannot be cancelled, and its positive
 * button must open the release URL with a view intent. In the second test, going from the home
 * screen through the me tab to settings, the update row must open the store page for the app's own
 * package.
 */
package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.StartApp;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.ui.activity.me.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The home screen checks for a newer version and offers its link; the settings row opens the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void homeScreenOffersAForcedUpdatesLink() throws Exception {
        // The finally block clears this row even when an assertion fails, so the forced release
        // does not stay in the table for anything that reads it afterwards.
        Map<String, Object> release = StandInServer.start().state.table("app_release");
        release.put("version", "1.2");
        release.put("url", "https://store.example/radar.apk");
        release.put("force", true);
        try {
            Activity home = StartApp.run(null);
            // The version check is answered over HTTP in the background, so the dialog can only be
            // looked up after waitFor has run the looper until it shows.
            StartTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog offer = ShadowDialog.getLatestDialog();
            assertFalse(shadowOf(offer).isCancelable());

            TestDevice.tap(offer.findViewById(android.R.id.button1));
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://store.example/radar.apk", open.getDataString());
        } finally {
            release.clear();
        }
    }

    @Test
    public void settingsRowOpensTheStore() throws Exception {
        Activity home = StartApp.run(null);
        TestDevice.tap(home.findViewById(R.id.main_me));
        TestDevice.tap(home.findViewById(R.id.me_settings));
        // Robolectric only records the started activity, so the settings screen is built here from
        // the recorded intent to reach its update row.
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        TestDevice.tap(settings.findViewById(R.id.settings_update));
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=" + settings.getPackageName(), open.getDataString());
    }
}
