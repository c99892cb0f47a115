package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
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

/** J20: the notification and privacy switches from the settings reach the server and are kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @Test
    public void switchesAreSavedOnTheServer() throws Exception {
        final StandInState.Account me = signedIn(server, "pia");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        TestDevice.tap(settings.findViewById(R.id.ll_notification));
        Activity notifications = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        SwitchButton mute = notifications.findViewById(R.id.sb);
        waitFor(mute::isChecked); // the server's state, on until set
        mute.setChecked(false);
        final Map<String, Map<String, String>> switches = server.state.table("im_switches");
        waitFor(() -> switches.get(me.uid) != null && "0".equals(switches.get(me.uid).get("me_blindmessage_notification")));

        TestDevice.tap(settings.findViewById(R.id.ll_privacy));
        final PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((SwitchButton) screen.findViewById(R.id.sb)).setChecked(true);
        waitFor(() -> PrefsUtil.getInt(screen, "privacy_distance") == 1);
        assertEquals(1, me.profile.get("lbsprivacy"));

        SwitchButton age = (SwitchButton) screen.findViewById(R.id.privacy_set_user_system).findViewById(R.id.sb);
        age.setChecked(true);
        final Map<String, Map<String, Object>> settingsOnServer = server.state.table("user_settings");
        waitFor(() -> "1".equals(settingsOnServer.get(me.uid).get("age")));
    }
}
