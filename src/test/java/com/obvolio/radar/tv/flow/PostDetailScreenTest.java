package com.obvolio.radar.tv.flow;

import com.obvolio.radar.tv.start.StartTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Jobs J54, J55 and J56 from the moment's page: like it and comment on it; both reach the server. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailScreenTest {

    @Test
    public void likeAndCommentFromTheMomentPage() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        FlowTestSupport.signIn(alice);
        UpWritePost write = new UpWritePost();
        write.content = "first light " + System.nanoTime();
        write.url = "[]";
        String postId = new FlowApiManager().addMoment(write).toBlocking().first().getData().getFlow().getId();

        FlowTestSupport.signIn(bob);
        PostDetailActivity page = Robolectric.buildActivity(PostDetailActivity.class,
                PostDetailActivity.createFlowIdIntent(RuntimeEnvironment.getApplication(), 0, postId)).setup().get();
        StartTestSupport.waitFor(() -> FlowTestSupport.serverPost(server, write.content) != null
                && page.findViewById(R.id.post_content) != null
                && ((android.widget.TextView) page.findViewById(R.id.post_content)).getText().toString().contains("first light"));

        page.findViewById(R.id.action_like).performClick();
        StartTestSupport.waitFor(() -> ((List<?>) FlowTestSupport.serverPost(server, write.content).get("likers")).contains(bob.uid));

        ((EditText) page.findViewById(R.id.comment_edit)).setText("what a view");
        page.findViewById(R.id.comment_submit).performClick();
        StartTestSupport.waitFor(() -> ((List<?>) FlowTestSupport.serverPost(server, write.content).get("comments")).size() == 1);
        Map<?, ?> comment = (Map<?, ?>) ((List<?>) FlowTestSupport.serverPost(server, write.content).get("comments")).get(0);
        assertTrue(String.valueOf(comment).contains("what a view"));
        assertEquals("", ((EditText) page.findViewById(R.id.comment_edit)).getText().toString());
    }
}
