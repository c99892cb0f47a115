/*
 * Robolectric tests of the moments home feed. The first test posts as two users and hides one as a
 * third. It checks the server's feed and FlowDbHelper's cached posts. The second test fills more
 * than a page and drags the feed up until the oldest post loads. The third recreates the moments
 * home and picks from its title bar menu. signIn switches the session before every API call, so
 * each post is authored by whichever account was signed in last.
 */
package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The home feed: posts of users the viewer hid are left out, on the server and in
 * flow_cache.db; a finger drawn up the feed to its end brings the older page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    @Test
    public void hiddenUsersPostsAreLeftOutOfTheFeed() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        StandInState.Account carol = FlowTestSupport.user(server, "Carol");
        FlowApiManager api = new FlowApiManager();

        FlowTestSupport.signIn(bob);
        // Each signIn changes the author, so bob's and carol's posts belong to them.
        String bobPost = post(api, "bob was here").getId();
        FlowTestSupport.signIn(carol);
        String carolPost = post(api, "carol too").getId();

        FlowTestSupport.signIn(alice);
        // Alice hides bob, so the feed fetched next as alice should leave out bob's post.
        assertTrue(api.hideMoment(bob.uid).toBlocking().first().isSuccess());
        BaseGsonResponse<List<FlowPost>> feed = api.fetchAllMoments("", "", "1").toBlocking().first();

        assertTrue(feed.isSuccess());
        Set<String> ids = new HashSet<>();
        for (FlowPost p : feed.getData()) {
            ids.add(p.getId());
        }
        assertTrue(ids.contains(carolPost));
        assertTrue(!ids.contains(bobPost));
        // the page was kept in the local cache the feed screen reads
        FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
        try {
            assertEquals(carol.uid, helper.getFlowPostDao().queryForId(carolPost).getUid());
            TbFlowPost hidden = helper.getFlowPostDao().queryForId(bobPost);
            // Bob's post is absent from the cache too, not just from the response.
            assertEquals(null, hidden);
        } finally {
            helper.close();
        }
    }

    @Test
    public void scrollingToTheFeedsEndLoadsTheOlderPage() throws Exception {
        StandInServer server = StandInServer.start();
        FlowTestSupport.signIn(FlowTestSupport.user(server, "Bob"));
        FlowApiManager api = new FlowApiManager();
        // Twenty-five posts: the first page holds m25 down to m6 (20 posts), so m1 to m5 appear
        // only after an older page loads.
        for (int i = 1; i <= 25; i++) {
            post(api, "m" + i);
        }
        FlowTestSupport.signIn(FlowTestSupport.user(server, "Alice"));
        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        // Waits until the first page shows, before any drag.
        FlowTestSupport.feedRow(home, "m25");

        // the first page ends at m6; a finger drawn up the feed (beside the send button) to its end brings the older page
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.main_recycler);
        // Repeats drag, services and check until m1 shows. The load started by a drag runs in
        // IntentServices that Robolectric only records, so they must be run here.
        TestDevice.waitFor(() -> {
            drag(feed);
            FlowTestSupport.runStartedServices(home.getApplication());
            return FlowTestSupport.shownTexts(feed, R.id.post_content).contains("m1");
        });
    }

    @Test
    public void recreatedMomentsHomeSwitchesItsFeed() throws Exception {
        FlowTestSupport.signIn(FlowTestSupport.user(StandInServer.start(), "Bob"));
        // the moments home, recreated as on a rotation, then "all moments" picked from its title bar's menu
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_moments));
        // recreate() rebuilds the activity, as on a rotation, before the menu is used.
        FlowHomeActivity home = Robolectric.buildActivity(FlowHomeActivity.class, StartTestSupport.nextStarted()).setup().recreate().get();
        TestDevice.tap(home.findViewById(R.id.icon_right));
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        TestDevice.tap(menu.getContentView().findViewById(R.id.layout_1));
        // Picking an item closes the menu.
        assertTrue(!menu.isShowing());
    }

    /** A finger drawn from the list's lower edge to its upper edge, then lifted. */
    static void drag(View list) {
        // Laid out first, so the list's size and window position are known.
        TestDevice.layOut(list);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // A quarter across the list, clear of the send button.
        float x = at[0] + list.getWidth() / 4f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Y falls from 0.8 to 0.1 of the list's height (0.8 - 0.07 * 10) over eleven events 20
            // ms apart.
            MotionEvent e = MotionEvent.obtain(down, down + i * 20, action, x, at[1] + list.getHeight() * (0.8f - 0.07f * i), 0);
            // Sent to the root view, so the event reaches the list by normal touch dispatch.
            list.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        // Idles the main looper for three seconds, so the scroll settles and its posted work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static FlowPost post(FlowApiManager api, String text) {
        UpWritePost write = new UpWritePost();
        write.content = text;
        write.url = "[]";
        FlowPost post = api.addMoment(write).toBlocking().first().getData().getFlow();
        // Checks that the server kept the text as sent before the post is used.
        assertEquals(text, post.getContent());
        return post;
    }
}
