/*
 * Checks that a user's moments page, reached through the feed and then the profile, lists only
 * that user's posts, newest first, with the right media view for each. Four posts are created
 * through FlowApiManager, each under whichever account is signed in at that moment. One comes from
 * the first account and three from the second: one with a video entry, one with four photos, and
 * one with none. The test then signs back in as the first account, walks from feed to profile to
 * moments page, and polls while running started services until the newest post shows.
 */
package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.discover.DiscoverTestSupport;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Another user's moments page lists that user's moments only, each with its text, photos or video. */
@RunWith(RobolectricTestRunner.class)
public class UserMomentsPageTest {

    @Test
    public void userPageListsTheirMoments() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        FlowApiManager api = new FlowApiManager();
        FlowTestSupport.signIn(alice);
        post(api, "alice's own", "[]");
        FlowTestSupport.signIn(bob);
        // Called before user_img is read below, since the photo urls are built from it.
        DiscoverTestSupport.photo(server, bob);
        String photo = "{\"u\":\"" + bob.profile.get("user_img") + "\"}";
        post(api, "bob's clip", "[{\"u\":\"" + bob.profile.get("user_img") + "\",\"v\":\"http://img.example/clip.mp4\"}]");
        post(api, "bob's four", "[" + photo + "," + photo + "," + photo + "," + photo + "]");
        post(api, "bob by the sea", "[]");

        FlowTestSupport.signIn(alice);
        // Alice taps Bob's name in her feed, then the moments entry of his profile
        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        // The second account's newest post shows in the first account's feed; tapping its poster
        // view opens the profile.
        TestDevice.tap(FlowTestSupport.feedRow(home, "bob by the sea").findViewById(R.id.poster));
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class, StartTestSupport.nextStarted()).setup().get();
        View entry = profile.findViewById(R.id.ll_flow);
        // The moments entry becomes visible only after the profile loads, so the test waits for
        // it.
        StartTestSupport.waitFor(() -> entry.getVisibility() == View.VISIBLE);
        TestDevice.tap(entry);
        FlowPageActivity page = Robolectric.buildActivity(FlowPageActivity.class, StartTestSupport.nextStarted()).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.main_recycler);
        StartTestSupport.waitFor(() -> {
            FlowTestSupport.runStartedServices(RuntimeEnvironment.getApplication());
            return FlowTestSupport.shownTexts(list, R.id.content).contains("bob by the sea");
        });
        // Posting order was clip, four photos, then text, so this reversed list is newest first,
        // and the first account's post is absent.
        assertEquals(Arrays.asList("bob by the sea", "bob's four", "bob's clip"), FlowTestSupport.shownTexts(list, R.id.content));
        // a text moment shows no pictures, a photo moment all four of its photos, a video moment its video
        assertEquals(View.GONE, FlowTestSupport.shownRow(list, R.id.content, "bob by the sea").findViewById(R.id.image_grid).getVisibility());
        ViewGroup grid = (ViewGroup) FlowTestSupport.shownRow(list, R.id.content, "bob's four").findViewById(R.id.image_grid);
        // The fourth photo's bottom edge must lie within the grid's height, meaning all four
        // photos are shown in full.
        assertTrue(grid.getChildAt(3).getBottom() <= grid.getHeight());
        assertEquals(View.VISIBLE, FlowTestSupport.shownRow(list, R.id.content, "bob's clip").findViewById(R.id.video_container).getVisibility());
    }

    private static void post(FlowApiManager api, String text, String url) {
        UpWritePost write = new UpWritePost();
        write.content = text;
        write.url = url;
        // Blocks on the first response and fails unless the server reports success; the author is
        // whoever is signed in.
        assertTrue(api.addMoment(write).toBlocking().first().isSuccess());
    }
}
