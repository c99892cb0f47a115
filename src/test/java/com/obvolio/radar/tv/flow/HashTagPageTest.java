package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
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

import java.util.ArrayList;
import java.util.List;

/** Job J61: the page of a hashtag lists the moments that carry it (and only those). */
@RunWith(RobolectricTestRunner.class)
public class HashTagPageTest {

    @Test
    public void hashtagPageListsItsMoments() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        FlowApiManager api = new FlowApiManager();
        FlowTestSupport.signIn(bob);
        String tag = "beach" + System.nanoTime();
        post(api, "Golden hour #" + tag);
        post(api, "nothing tagged here");

        FlowTestSupport.signIn(alice);
        HashTagActivity activity = Robolectric.buildActivity(HashTagActivity.class,
                HashTagActivity.createIntent(RuntimeEnvironment.getApplication(), tag)).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.main_recycler);
        StartTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TestDevice.layOut(list);

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.tv_flow_content);
            if (content != null) {
                texts.add(content.getText().toString());
            }
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts.toString(), texts.get(0).contains("Golden hour"));
    }

    private static void post(FlowApiManager api, String text) {
        UpWritePost write = new UpWritePost();
        write.content = text;
        write.url = "[]";
        assertTrue(api.addMoment(write).toBlocking().first().isSuccess());
    }
}
