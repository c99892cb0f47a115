package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.database.dao.FlowNoticeDao;
import com.obvolio.radar.tv.flow.database.table.TbFlowNotice;
import com.obvolio.radar.tv.flow.flow.notice.FlowNoticeService;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Moments notices: another user's like reaches the poster's notice list, and the notice poll pages
 * back through all old notices once, then only forward from the newest one it has.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void anotherUsersLikeBecomesANotice() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        FlowApiManager api = new FlowApiManager();
        FlowTestSupport.signIn(alice);
        FlowPost post = post(api, "sunset");

        FlowTestSupport.signIn(bob);
        assertTrue(api.likeMoment(post.getId()).toBlocking().first().isSuccess());

        FlowTestSupport.signIn(alice);
        // The service is created but never started, so the test calls pullNotices on it directly.
        FlowNoticeService service = Robolectric.buildService(FlowNoticeService.class).create().get();
        // "0" is the cursor that starts the first, backward pull.
        service.pullNotices("0");
        final FlowNoticeDao dao = new FlowNoticeDao();
        // The pull runs asynchronously; the per-user flag marks its end.
        StartTestSupport.waitFor(() -> PrefsUtil.getBoolean(App.getAppContext(), "flow_notice_first_pull_" + alice.uid));

        List<TbFlowNotice> notices = dao.queryNotices(20, 10);
        assertEquals(1, notices.size());
        // Type "2" is the type this like produces.
        assertEquals("2", notices.get(0).getType());
        assertEquals(bob.uid, notices.get(0).getMsgUid());
    }

    @Test
    public void noticeCursorPagesBackOnceThenForward() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        FlowApiManager api = new FlowApiManager();
        FlowTestSupport.signIn(alice);
        FlowPost post = post(api, "busy post");
        FlowTestSupport.signIn(bob);
        // 25 comments are more than one page of 20, so the backward pull needs a second page.
        for (int i = 0; i < 25; i++) {
            assertTrue(api.addComment(post.getId(), "nice " + i).toBlocking().first().isSuccess());
        }

        FlowTestSupport.signIn(alice);
        FlowNoticeService service = Robolectric.buildService(FlowNoticeService.class).create().get();
        service.pullNotices("0");
        // two pages back (20 + 5), then an empty page ends the first pull
        StartTestSupport.waitFor(() -> PrefsUtil.getBoolean(App.getAppContext(), "flow_notice_first_pull_" + alice.uid));
        // Exactly 25 rows means each comment produced one notice and no page was stored twice.
        assertEquals(25, new FlowNoticeDao().queryNotices(100, 10).size());
        // Saved by the pull, this time becomes the cursor for the next forward pull.
        long newest = PrefsUtil.getLong(App.getAppContext(), "flow_notice_max_time_" + alice.uid);

        FlowTestSupport.signIn(bob);
        assertTrue(api.addComment(post.getId(), "one more").toBlocking().first().isSuccess());
        FlowTestSupport.signIn(alice);
        // Passing the newest time as the cursor makes the pull go forward from it instead of
        // paging back again.
        service.pullNotices("" + newest);
        // A total of 26 shows that only the new notice was added; re-fetched old notices would
        // push the count higher.
        StartTestSupport.waitFor(() -> new FlowNoticeDao().queryNotices(100, 10).size() == 26);
        StartTestSupport.waitFor(() -> PrefsUtil.getLong(App.getAppContext(), "flow_notice_max_time_" + alice.uid) > newest);
        // The first row returned must be the notice for the newest comment.
        assertEquals("one more", new FlowNoticeDao().queryNotices(1, 10).get(0).getContent());
    }

    private static FlowPost post(FlowApiManager api, String text) {
        UpWritePost write = new UpWritePost();
        write.content = text;
        write.url = "[]";
        return api.addMoment(write).toBlocking().first().getData().getFlow();
    }
}
