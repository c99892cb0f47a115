package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.me.ExpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16: the Me panel's level row opens the level page with the user's level and EXP. */
@RunWith(RobolectricTestRunner.class)
public class ExpTest {

    @Test
    public void levelPageShowsTheServersLevel() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "pia");
        me.profile.put("exp", 2500);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_me).performClick();
        TextView name = (TextView) main.findViewById(R.id.me_use_name);
        waitFor(() -> "pia".contentEquals(name.getText()));
        main.findViewById(R.id.me_level).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();

        ExpActivity exp = Robolectric.buildActivity(ExpActivity.class, next).setup().get();
        waitFor(() -> "3".contentEquals(((TextView) exp.findViewById(R.id.exp_current_level)).getText()));
    }
}
