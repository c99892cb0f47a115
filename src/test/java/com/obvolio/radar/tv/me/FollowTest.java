package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.me.MeTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.AccountOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.me.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J12: view another user's profile and follow them. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @Test
    public void followFromTheProfileReachesTheServer() throws Exception {
        final StandInState.Account me = signedIn(server, "fay");
        final StandInState.Account star = server.state.createAccount("star" + System.nanoTime() + "@example.com", "abc12345");
        star.profile.put("name", "star");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("uid", star.uid);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // the profile has to load before the follow button acts
        waitFor(() -> server.state.calls.contains("getUserInfo"));
        waitFor(() -> {
            profile.findViewById(R.id.profile_follow_layout).performClick();
            return AccountOperations.following(server.state, me.uid).contains(star.uid);
        });
        assertTrue(AccountOperations.fansOf(server.state, star.uid) >= 1);
    }
}
