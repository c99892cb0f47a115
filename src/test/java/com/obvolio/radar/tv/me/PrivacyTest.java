/*
 * Robolectric tests of the notification and privacy switches reached from SettingActivity. Each
 * tap is checked where it ends up: server tables im_switches and user_settings, the account's
 * profile, or an int in PrefsUtil. Turning off the age switch is then checked on the user's own
 * ViewProfileActivity, opened through the Me panel, along with the layout of that page.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.me.NotificationsActivity;
import com.obvolio.radar.tv.ui.activity.me.PrivacyActivity;
import com.obvolio.radar.tv.ui.activity.me.SettingActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The notification and privacy switches from the settings, tapped, reach the server and are kept on the
 * device; the age turned off leaves the user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    /**
     * A server is started for each test, so tables and calls never carry over between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @Test
    public void switchesAreSavedOnTheServerAndTheAgeLeavesTheProfile() throws Exception {
        // The name "pia" must match the name that ownProfile waits for.
        final StandInState.Account me = signedIn(server, "pia");
        me.profile.put("birthday", "1990-05-12 00:00:00"); // the form the profile reads its age from
        // The age shows before the switch is changed; the quoted text is the message shown on
        // failure.
        assertTrue("the age is hidden", ownProfile().findViewById(R.id.tv_age).isShown());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The notification row starts NotificationsActivity, which is built from the recorded
        // Intent.
        TestDevice.tap(settings.findViewById(R.id.ll_notification));
        Activity notifications = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        SwitchButton mute = notifications.findViewById(R.id.sb);
        waitFor(mute::isChecked); // the server's state, on until set
        // Tapping the switch turns it off; the server should then store "0".
        TestDevice.tap(mute);
        // im_switches holds, for each uid, a map of switch name to value.
        final Map<String, Map<String, String>> switches = server.state.table("im_switches");
        waitFor(() -> switches.get(me.uid) != null && "0".equals(switches.get(me.uid).get("me_blindmessage_notification")));

        TestDevice.tap(settings.findViewById(R.id.ll_privacy));
        final PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // findViewById returns the first sb in the tree, which is the distance switch.
        TestDevice.tap(screen.findViewById(R.id.sb));
        // The choice is kept on the device as the int "privacy_distance" = 1, and the server's
        // profile gets lbsprivacy 1.
        waitFor(() -> PrefsUtil.getInt(screen, "privacy_distance") == 1);
        assertEquals(1, me.profile.get("lbsprivacy"));

        // "Show my age", on until set, turned off
        SwitchButton age = (SwitchButton) screen.findViewById(R.id.privacy_set_user_system).findViewById(R.id.sb);
        waitFor(age::isChecked);
        TestDevice.tap(age);
        final Map<String, Map<String, Object>> settingsOnServer = server.state.table("user_settings");
        // user_settings holds each uid's settings; "0" for age means it is turned off.
        waitFor(() -> "0".equals(settingsOnServer.get(me.uid).get("age")));

        // A new profile page is opened so that it reads the settings after the change.
        ViewProfileActivity profile = ownProfile();
        assertFalse("the age shows", profile.findViewById(R.id.tv_age).isShown());

        // the own page hides the Message/Follow bar, and the page takes its room to the window's bottom
        View bar = profile.findViewById(R.id.friend_operation_layout);
        // The Message/Follow bar is GONE on the user's own page; laying it out then gives final
        // bounds.
        waitFor(() -> bar.getVisibility() == View.GONE);
        TestDevice.layOut(bar);
        Rect page = new Rect(), frame = new Rect();
        ((View) profile.findViewById(R.id.portrait_pager).getParent().getParent()).getGlobalVisibleRect(page);
        profile.findViewById(android.R.id.content).getGlobalVisibleRect(frame);
        // Equal bottoms mean no strip is left between the page and the window's bottom.
        assertEquals("a strip below the page", frame.bottom, page.bottom);
    }

    /** The user's own profile, opened from the Me panel, once it shows the user. */
    private static ViewProfileActivity ownProfile() throws Exception {
        // A new MainActivity is built on every call, so the profile reflects the server's current
        // state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        // The Me panel fills in the name asynchronously, so the head is tapped only once it shows
        // "pia".
        waitFor(() -> "pia".contentEquals(((TextView) main.findViewById(R.id.me_use_name)).getText()));
        TestDevice.tap(main.findViewById(R.id.me_head_click));
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The profile shows the name with "@" in front once it has loaded.
        waitFor(() -> "@pia".contentEquals(((TextView) profile.findViewById(R.id.tv_user_name)).getText()));
        return profile;
    }
}
