/*
 * Alice posts a moment through the API. Bob then taps its heart in his feed, and the test waits
 * for the local cache to mark the moment as liked. It checks the server's like list and the cached
 * like counts. A comment added through the API must show up in the server's comment list and in
 * the cached comment count, and deleting it must bring both back to zero. cached reads one row
 * from the local database through FlowDbHelper and closes the helper after each read.
 */
package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A like from the feed's heart and a comment (through the moments API the
 * screens use) on another user's moment reach the server and the local cache, and a deleted
 * comment leaves both.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeAndCommentTest {

    @Test
    public void likeThenCommentAndDeleteIt() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        FlowApiManager api = new FlowApiManager();
        FlowTestSupport.signIn(alice);
        UpWritePost write = new UpWritePost();
        write.content = "first light";
        write.url = "[]";
        // The id from the add response keys both the server calls and the cache lookups below.
        String postId = api.addMoment(write).toBlocking().first().getData().getFlow().getId();

        // Bob taps the heart under Alice's moment in his feed
        FlowTestSupport.signIn(bob);
        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        View row = FlowTestSupport.feedRow(home, "first light");
        TestDevice.tap(row.findViewById(R.id.like_count_layout));
        // The like from the tap is sent asynchronously, so the test polls the cache until the
        // moment's like flag reads 1.
        StartTestSupport.waitFor(() -> cached(postId).getIsLike() == 1);
        // Bob is the only liker, so he must be the first entry on the first page.
        assertEquals(bob.uid, api.getLikeList(postId, "1").toBlocking().first().getData().getLikes().get(0).getUid());
        TbFlowPost cached = cached(postId);
        assertEquals(1, cached.getIsLike());
        assertEquals(1, cached.getTotalLike());

        Comment comment = api.addComment(postId, "what a view").toBlocking().first().getData().getComment();
        assertEquals(1, api.getCommentList(postId, "1").toBlocking().first().getData().getComments().size());
        // A comment added through the API must also raise the cached count, not only the server's
        // list.
        assertEquals(1, cached(postId).getTotalCommentNum());

        assertTrue(api.deleteComment(postId, comment.getId()).toBlocking().first().isSuccess());
        assertEquals(0, api.getCommentList(postId, "1").toBlocking().first().getData().getComments().size());
        assertEquals(0, cached(postId).getTotalCommentNum());
    }

    private static TbFlowPost cached(String id) throws Exception {
        FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
        try {
            return helper.getFlowPostDao().queryForId(id);
        } finally {
            // Closing in finally releases the helper even when the query throws.
            helper.close();
        }
    }
}
