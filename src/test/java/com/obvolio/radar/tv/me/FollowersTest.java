/*
 * Builds three fans who each follow the signed-in user, with the user following only the first one
 * back, then checks the followers list and the favorites list. In the followers list, each row's
 * follow icon shows whether the user follows that fan, and each row's streamer level icon is the
 * one for level 1. In the favorites list the only row is the fan followed back, and tapping its
 * follow button must remove the follow from the server's state.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.AccountOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.image.icons.StreamerRankIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Me panel's followers count opens the list of the user's fans, a row each, those the user
 * follows back shown as followed; in the list of those the user follows, a row's button unfollows.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowersTest {

    @Test
    public void followersListShowsTheFans() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "olga");
        StandInState.Account fan = null;
        for (String name : new String[]{"fan one", "fan two", "fan three"}) {
            StandInState.Account a = server.state.createAccount(name.replace(' ', '.') + System.nanoTime() + "@example.com", "abc12345");
            a.profile.put("name", name);
            AccountOperations.follow(server.state, a.uid, me.uid);
            // Keeps the first account created, fan one, which is the only fan followed back.
            fan = fan == null ? a : fan;
        }
        // Fan one is now both a follower and followed, so its row's icon differs from the other
        // two.
        AccountOperations.follow(server.state, me.uid, fan.uid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        TestDevice.tap(main.findViewById(R.id.me_follower));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FollowersActivity.class.getName(), next.getComponent().getClassName());

        FollowersActivity list = Robolectric.buildActivity(FollowersActivity.class, next).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.follows);
        // all three rows fit in the window
        waitFor(() -> {
            // The list is laid out on every check, so the child count reflects the rows actually
            // placed in the window.
            TestDevice.layOut(rv);
            return rv.getChildCount() == 3;
        });
        // The third row's bottom lying within the list's height shows that all three rows fit
        // without scrolling.
        assertTrue(rv.getChildAt(2).getBottom() <= rv.getHeight());
        for (int i = 0; i < 3; i++) {
            View row = rv.getChildAt(i);
            CharSequence name = ((TextView) row.findViewById(R.id.nick_name)).getText();
            // Fan one, followed back, expects R.drawable.follow, and the other two fans expect
            // R.drawable.unfollow.
            assertEquals(name + "'s follow icon", "fan one".contentEquals(name) ? R.drawable.follow : R.drawable.unfollow,
                    shadowOf(((ImageView) row.findViewById(R.id.follow)).getDrawable()).getCreatedFromResId());
            // a fan with no streamer experience is a level 1 streamer
            assertEquals(StreamerRankIcons.getRankIcon(1),
                    shadowOf(((ImageView) row.findViewById(R.id.anchor_level)).getDrawable()).getCreatedFromResId());
        }

        // The same MainActivity is reused, with its Me panel still shown from the earlier tap.
        TestDevice.tap(main.findViewById(R.id.me_favorites));
        FavoritesActivity following = Robolectric.buildActivity(FavoritesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = following.findViewById(R.id.favorites);
        // There is one row, since the user follows only fan one.
        waitFor(() -> rows.getChildCount() == 1);
        TestDevice.tap(rows.getChildAt(0).findViewById(R.id.follow));
        // fan is copied into a local for the lambda, because the loop reassigns fan, so it is not
        // effectively final.
        String fanUid = fan.uid;
        waitFor(() -> !AccountOperations.following(server.state, me.uid).contains(fanUid));
    }
}
