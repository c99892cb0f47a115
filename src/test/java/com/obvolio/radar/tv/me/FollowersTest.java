package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.AccountOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J14: the Me panel's followers count opens the list of the user's fans. */
@RunWith(RobolectricTestRunner.class)
public class FollowersTest {

    @Test
    public void followersListShowsTheFans() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "olga");
        StandInState.Account fan = server.state.createAccount("fan" + System.nanoTime() + "@example.com", "abc12345");
        fan.profile.put("name", "fan one");
        AccountOperations.follow(server.state, fan.uid, me.uid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        TestDevice.tap(main.findViewById(R.id.me_follower));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FollowersActivity.class.getName(), next.getComponent().getClassName());

        FollowersActivity list = Robolectric.buildActivity(FollowersActivity.class, next).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.follows);
        waitFor(() -> rv.getChildCount() == 1);
        TestDevice.layOut(rv);
        assertEquals("fan one", ((TextView) rv.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());
    }
}
