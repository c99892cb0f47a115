/*
 * Signs in a user with 2,500 EXP and lets the Me panel load, then raises the server's value to
 * 3,600 before opening the level page. The page can show the higher value only by asking the
 * server itself. The expected level 4, with 400 to go to the next level, belongs to 3,600, not to
 * 2,500.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.me.ExpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me panel's level row opens the level page, which refreshes the user's level and EXP from the server. */
@RunWith(RobolectricTestRunner.class)
public class ExpTest {

    @Test
    public void levelPageShowsTheServersLevel() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "pia");
        me.profile.put("exp", 2500);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        TextView name = (TextView) main.findViewById(R.id.me_use_name);
        // Waiting for the name makes sure the Me panel has loaded before the EXP changes.
        waitFor(() -> "pia".contentEquals(name.getText()));
        // EXP earned after the Me panel loaded: the level page's own refresh shows it
        me.profile.put("exp", 3600);
        TestDevice.tap(main.findViewById(R.id.me_level));
        Intent next = shadowOf(main).getNextStartedActivity();

        ExpActivity exp = Robolectric.buildActivity(ExpActivity.class, next).setup().get();
        TextView level = exp.findViewById(R.id.exp_current_level);
        waitFor(() -> "4".contentEquals(level.getText()));
        // The level view is laid out before isShown, which checks that the view and its parents
        // are visible, not just that the text is set.
        TestDevice.layOut(level);
        assertTrue(level.isShown());
        assertEquals("Next Level: 400", ((TextView) exp.findViewById(R.id.tv_c_next_exp)).getText().toString());
    }
}
