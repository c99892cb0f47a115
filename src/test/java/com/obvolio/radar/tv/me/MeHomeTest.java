/*
 * Signs in a user with one follower on the server, opens the Me tab and waits for the user's name,
 * then checks the followers count and that the server recorded a getVerifyCodeInfo call.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me panel of the home screen shows the signed-in user's data from the server. */
@RunWith(RobolectricTestRunner.class)
public class MeHomeTest {

    @Test
    public void mePanelShowsTheUsersProfile() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "mona");
        // The nanoTime suffix keeps this account's e-mail distinct from the others created in the
        // same run.
        StandInState.Account fan = server.state.createAccount("fan" + System.nanoTime() + "@example.com", "abc12345");
        com.obvolio.radar.tv.standin.AccountOperations.follow(server.state, fan.uid, me.uid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        TextView name = (TextView) main.findViewById(R.id.me_use_name);
        waitFor(() -> "mona".contentEquals(name.getText()));

        // One fan follows mona, so the followers count reads 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.me_header_followers)).getText().toString());
        // the home screen also asks for the account's verification state
        assertTrue(server.state.calls.contains("getVerifyCodeInfo"));
    }
}
