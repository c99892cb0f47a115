package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Job J50, the home feed: the moments home opened from the home screen shows it; posts of users
 * the viewer hid are left out, on the server and in flow_cache.db; an older page keeps what the
 * server still has.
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
        String bobPost = post(api, "bob was here").getId();
        FlowTestSupport.signIn(carol);
        String carolPost = post(api, "carol too").getId();

        FlowTestSupport.signIn(alice);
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
            assertEquals(carol.uid, helper.getFlowPostDao().queryForId(carolPost).getUid2());
            TbFlowPost hidden = helper.getFlowPostDao().queryForId(bobPost);
            assertEquals(null, hidden);
        } finally {
            helper.close();
        }
    }

    @Test
    public void theMomentsHomeFromTheHomeScreenShowsTheFeed() throws Exception {
        StandInServer server = StandInServer.start();
        FlowTestSupport.signIn(FlowTestSupport.user(server, "Bob"));
        post(new FlowApiManager(), "bob was here");
        FlowTestSupport.signIn(FlowTestSupport.user(server, "Alice"));

        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        assertNotNull(FlowTestSupport.feedRow(home, "bob was here"));
        // no new moments were pushed yet, so the send button carries no dot
        assertEquals(View.GONE, home.findViewById(R.id.iv_red_dot).getVisibility());
        TestDevice.tap(home.findViewById(R.id.iv_open_left));
        assertTrue(home.isFinishing());
    }

    @Test
    public void anOlderPageKeepsTheCursorsMomentInTheCache() throws Exception {
        StandInServer server = StandInServer.start();
        FlowTestSupport.signIn(FlowTestSupport.user(server, "Alice"));
        FlowApiManager api = new FlowApiManager();
        post(api, "first");
        FlowPost second = post(api, "second");
        post(api, "third");
        assertEquals(3, api.fetchAllMoments("", "", "1").toBlocking().first().getData().size());

        // the feed scrolled to "second" asks for what is older than it
        assertTrue(api.fetchAllMoments(second.getId(), second.getTime(), "2").toBlocking().first().isSuccess());
        FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
        try {
            assertEquals("second", helper.getFlowPostDao().queryForId(second.getId()).getContent());
        } finally {
            helper.close();
        }
    }

    private static FlowPost post(FlowApiManager api, String text) {
        UpWritePost write = new UpWritePost();
        write.content = text;
        write.url = "[]";
        FlowPost post = api.addMoment(write).toBlocking().first().getData().getFlow();
        assertEquals(text, post.getContent());
        return post;
    }
}
