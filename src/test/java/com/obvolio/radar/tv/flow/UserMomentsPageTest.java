package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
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

import java.util.List;

/** Job J58: another user's moments page lists that user's moments only. */
@RunWith(RobolectricTestRunner.class)
public class UserMomentsPageTest {

    @Test
    public void userPageListsTheirMoments() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        FlowApiManager api = new FlowApiManager();
        FlowTestSupport.signIn(alice);
        post(api, "alice's own");
        FlowTestSupport.signIn(bob);
        post(api, "bob by the sea");

        FlowTestSupport.signIn(alice);
        // Alice taps Bob's name in her feed, then the moments entry of his profile
        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        TestDevice.tap(FlowTestSupport.feedRow(home, "bob by the sea").findViewById(R.id.poster));
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class, StartTestSupport.nextStarted()).setup().get();
        View entry = profile.findViewById(R.id.ll_flow);
        StartTestSupport.waitFor(() -> entry.getVisibility() == View.VISIBLE);
        TestDevice.tap(entry);
        FlowPageActivity page = Robolectric.buildActivity(FlowPageActivity.class, StartTestSupport.nextStarted()).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.main_recycler);
        StartTestSupport.waitFor(() -> {
            FlowTestSupport.runStartedServices(RuntimeEnvironment.getApplication());
            return FlowTestSupport.shownTexts(list, R.id.content).contains("bob by the sea");
        });
        List<String> shown = FlowTestSupport.shownTexts(list, R.id.content);
        assertEquals(shown.toString(), 1, shown.size());
    }

    private static void post(FlowApiManager api, String text) {
        UpWritePost write = new UpWritePost();
        write.content = text;
        write.url = "[]";
        assertTrue(api.addMoment(write).toBlocking().first().isSuccess());
    }
}
