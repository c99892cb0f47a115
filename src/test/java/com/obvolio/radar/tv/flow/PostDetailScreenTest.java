package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.discover.DiscoverTestSupport;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** From the moment's page (with the poster's picture): like it and comment on it (both reach the server); a tap on a comment starts a reply; after a drag each comment shows once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostDetailScreenTest {

    @Test
    public void likeAndCommentFromTheMomentPage() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        DiscoverTestSupport.photo(server, alice);
        FlowTestSupport.signIn(alice);
        UpWritePost write = new UpWritePost();
        write.content = "first light " + System.nanoTime();
        write.url = "[]";
        FlowApiManager api = new FlowApiManager();
        String postId = api.addMoment(write).toBlocking().first().getData().getFlow().getId();
        api.addComment(postId, "come see").toBlocking().first();

        // Bob opens the moment from his feed by its comment count
        FlowTestSupport.signIn(bob);
        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        View row = FlowTestSupport.feedRow(home, write.content);
        TestDevice.tap(row.findViewById(R.id.comment_count_layout));
        PostDetailActivity page = Robolectric.buildActivity(PostDetailActivity.class, StartTestSupport.nextStarted()).setup().get();
        StartTestSupport.waitFor(() -> FlowTestSupport.serverPost(server, write.content) != null
                && ((android.widget.TextView) page.findViewById(R.id.post_content)).getText().toString().contains("first light"));
        // the poster's picture shows beside her name (the placeholder until then)
        ImageView portrait = (ImageView) page.findViewById(R.id.portrait);
        StartTestSupport.waitFor(() -> portrait.getDrawable() != null
                && portrait.getDrawable().getConstantState() != page.getDrawable(R.drawable.ic_flow_like_portrait).getConstantState());

        // opened by its comment count, the page shows the comment input over the like bar; a tap outside it closes it
        TestDevice.tap(page.findViewById(R.id.empty_mask_layer));
        TestDevice.tap(page.findViewById(R.id.action_like));
        StartTestSupport.waitFor(() -> ((List<?>) FlowTestSupport.serverPost(server, write.content).get("likers")).contains(bob.uid));

        // a tap in the middle of Alice's comment row starts a reply to her
        ViewGroup pager = (ViewGroup) page.findViewById(R.id.main_view_pager);
        View[] alicesRow = new View[1];
        StartTestSupport.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount() && alicesRow[0] == null; i++) {
                alicesRow[0] = FlowTestSupport.shownRow(pager.getChildAt(i).findViewById(R.id.main_recycler), R.id.comment_content, "come see");
            }
            return alicesRow[0] != null;
        });
        // a drag on the short list asks its next page, which holds none
        RecyclerView comments = (RecyclerView) alicesRow[0].getParent();
        FeedRulesTest.drag(comments);
        TestDevice.tap(alicesRow[0]);
        assertEquals("@Alice", ((EditText) page.findViewById(R.id.comment_edit)).getHint().toString());
        TestDevice.tap(page.findViewById(R.id.empty_mask_layer));

        // the comment button opens the comment input over the page
        TestDevice.tap(page.findViewById(R.id.action_chat));
        ((EditText) page.findViewById(R.id.comment_edit)).setText("what a view");
        TestDevice.tap(page.findViewById(R.id.comment_submit));
        StartTestSupport.waitFor(() -> ((List<?>) FlowTestSupport.serverPost(server, write.content).get("comments")).size() == 2);
        Map<?, ?> comment = (Map<?, ?>) ((List<?>) FlowTestSupport.serverPost(server, write.content).get("comments")).get(1);
        assertTrue(String.valueOf(comment).contains("what a view"));
        assertEquals("", ((EditText) page.findViewById(R.id.comment_edit)).getText().toString());
        // the answer reaches the page after the server holds the comment
        StartTestSupport.waitFor(() -> FlowTestSupport.shownTexts(comments, R.id.comment_content).size() == 2);
        assertEquals(Arrays.asList("what a view", "come see"), FlowTestSupport.shownTexts(comments, R.id.comment_content));
    }

    /** A tap on a mention looks its user up; when the page is left before the answer, no profile opens after it. */
    @Test
    public void leavingDuringAMentionLookupOpensNoProfile() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        FlowTestSupport.signIn(alice);
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        server.onMethod("findUserByName", (call, state) -> {
            asked.countDown();
            left.await();
            return "{\"code\":200,\"state\":true,\"data\":{\"uid\":\"" + alice.uid + "\",\"name\":\"Alice\",\"exp\":{}}}";
        });
        UpWritePost write = new UpWritePost();
        // a long name, so the mention fills the middle of the text, where the tap lands
        write.content = "@" + new String(new char[40]).replace("\0", "Alice") + " hi";
        write.url = "[]";
        ActivityController<PostDetailActivity> page = Robolectric.buildActivity(PostDetailActivity.class, PostDetailActivity.createFlowIntent(
                RuntimeEnvironment.getApplication(), 0, new FlowApiManager().addMoment(write).toBlocking().first().getData().getFlow())).setup();
        TestDevice.tap(page.get().findViewById(R.id.post_content));
        StartTestSupport.waitFor(() -> asked.getCount() == 0);
        page.pause().stop().destroy();
        left.countDown();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }
}
