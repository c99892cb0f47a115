package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.discover.DiscoverTestSupport.photo;
import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.AccountOperations;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A fan's profile from the Me panel's followers: it shows the fan's photo, how far and how long ago they were, that
 * they are live and their ID in the details, and following reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Test
    public void followFromTheProfileReachesTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "fay");
        StandInState.Account star = server.state.createAccount("star" + System.nanoTime() + "@example.com", "abc12345");
        star.profile.put("name", "star");
        star.profile.put("lbsprivacy", 1); // "Show my distance" on, as the privacy screen saves it
        AccountOperations.follow(server.state, star.uid, me.uid);
        LiveOperations.Room room = LiveOperations.room(server.state, star.uid);
        room.live = true;
        room.startedAt = System.currentTimeMillis() - 90000;
        photo(server, star);
        star.profile.put("sports", Arrays.asList("Swimming", "Running"));
        // the star reported a position an hour ago, 0.69 mi north of the phone, which knows its own
        server.state.table("positions").put(star.uid, StandInServer.obj("lat", 40.72, "lng", -74.0, "time", System.currentTimeMillis() / 1000 - 3600));
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "location_changed_json", "{\"latitude\":40.71,\"longitude\":-74.0,\"time\":" + System.currentTimeMillis() + "}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        TestDevice.tap(main.findViewById(R.id.me_follower));
        FollowersActivity fans = Robolectric.buildActivity(FollowersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = fans.findViewById(R.id.follows);
        waitFor(() -> list.getChildCount() == 1);
        TestDevice.tap(list.getChildAt(0));

        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class,
                shadowOf(fans).getNextStartedActivity()).setup().get();
        TextView live = profile.findViewById(R.id.tv_watch_profile_describe);
        waitFor(() -> live.getText().toString().startsWith("Live for 0"));
        ViewGroup photos = profile.findViewById(R.id.portrait_pager);
        waitFor(() -> photos.getChildCount() > 0 && ((ImageView) photos.getChildAt(0).findViewById(R.id.iv_item)).getDrawable() != null);
        assertEquals("(0.69 mi - 1 h ago)", ((TextView) profile.findViewById(R.id.tv_location)).getText().toString());
        ViewGroup sports = profile.findViewById(R.id.label_interest1);
        assertTrue("the interests run together", sports.getChildAt(1).getLeft() > sports.getChildAt(0).getRight());
        // the bar's halves read: "Message", and "Follow" (white) on its own colour, not the page's near-white
        assertTrue("the bar can't be read", "Message".contentEquals(((TextView) profile.findViewById(R.id.friend_text_1)).getText())
                && profile.findViewById(R.id.friend_layout_2).getBackground() != null);
        // the live entry, scrolled into view above the Message/Follow bar, opens the star's stream
        TestDevice.tap(profile.findViewById(R.id.ll_watch_profile_live_root));
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertTrue(shadowOf(profile).getNextStartedActivity().getComponent().getClassName().contains("PullStream"));
        // the details show the fan's ID in the row the page shows, scrolled into the window
        View idRow = profile.findViewById(R.id.rl_detail8);
        TextView id = profile.findViewById(R.id.tv_detail8);
        waitFor(() -> star.uid.contentEquals(id.getText()) && idRow.isShown());
        TestDevice.layOut(idRow);
        idRow.requestRectangleOnScreen(new Rect(0, 0, idRow.getWidth(), idRow.getHeight()), true);
        TestDevice.layOut(idRow);
        Rect row = new Rect(), value = new Rect();
        assertTrue("the ID row lies outside the window", idRow.getGlobalVisibleRect(row));
        assertTrue("the ID lies outside its row", id.getGlobalVisibleRect(value) && row.contains(value));
        TestDevice.tap(profile.findViewById(R.id.friend_layout_2));
        waitFor(() -> AccountOperations.following(server.state, me.uid).contains(star.uid));
    }
}
