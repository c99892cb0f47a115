/*
 * Checks that the Me panel's pearl entry starts a view intent whose URL, fetched directly, returns
 * the signed-in user's uid and pearl balance. The balance is put on the profile as current_buck
 * before the Me panel is built, so the page is expected to report 420.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The Me panel's pearls open the server's cash-out page for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class CashOutTest {

    @Test
    public void pearlsOpenTheCashOutPageOfThisUser() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "cara");
        me.profile.put("current_buck", 420);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        TestDevice.tap(main.findViewById(R.id.me_pearl));
        // Peeks until an intent is queued, then takes it off the queue with the call below.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());

        // what the browser would show: the page answers this user's pearls, once per ticket
        try (InputStream in = new URL(web.getData().toString()).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body would make it throw.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The page is passed as the message, so a failing check shows what came back.
            assertTrue(page, page.contains("\"uid\":\"" + me.uid + "\"") && page.contains("\"current_buck\":420"));
        }
    }
}
