/*
 * Two Robolectric tests cover the notices screen. In the first, Bob, who has a profile picture,
 * likes Alice's moment. Opening Alice's moments home queues services, and the test runs each
 * queued FlowNoticeService by hand until the first pull is flagged done. Reopening the home then
 * shows the notices entrance, which leads to a list with one row for Bob, showing his picture,
 * under a title that names the "all" filter. The second test recreates the notices screen, as
 * happens on a rotation, and checks that its filter popup still switches the title to "following".
 */
package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.discover.DiscoverTestSupport;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.flow.notice.FlowNoticeService;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * Another user's like on my moment; the moments home starts the notice service, which
 * fetches it, and the notices screen lists it with the liker's name and picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeScreenTest {

    @Test
    public void likeNoticeShowsOnTheNoticesScreen() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        // Gives Bob a picture on the server so that the notice row's portrait has something to
        // load.
        DiscoverTestSupport.photo(server, bob);
        FlowApiManager api = new FlowApiManager();
        FlowTestSupport.signIn(alice);
        UpWritePost write = new UpWritePost();
        write.content = "sunset";
        write.url = "[]";
        String postId = api.addMoment(write).toBlocking().first().getData().getFlow().getId();
        FlowTestSupport.signIn(bob);
        api.likeMoment(postId).toBlocking().first();

        FlowTestSupport.signIn(alice);
        Application app = RuntimeEnvironment.getApplication();
        FlowTestSupport.openMomentsHome();
        Intent started;
        // Each getNextStartedService call removes one queued intent, so the loop drains the queue
        // and stops at null.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (FlowNoticeService.class.getName().equals(started.getComponent().getClassName())) {
                // Robolectric does not run started services by itself, so only the notice service
                // is built and given one start command.
                Robolectric.buildService(FlowNoticeService.class, started).create().startCommand(0, 1);
            }
        }
        // The per-user flag is set when the first pull has finished.
        StartTestSupport.waitFor(() -> PrefsUtil.getBoolean(App.getAppContext(), "flow_notice_first_pull_" + alice.uid));

        // the moments page, opened again, shows the pulled notices' entrance, which opens the notices screen
        View entrance = FlowTestSupport.openMomentsHome().findViewById(R.id.activities_entrance);
        // The entrance becomes visible only after the pulled notices have been read, so the test
        // waits for it.
        StartTestSupport.waitFor(() -> entrance.getVisibility() == View.VISIBLE);
        TestDevice.tap(entrance);
        FlowNoticeActivity notices = Robolectric.buildActivity(FlowNoticeActivity.class, StartTestSupport.nextStarted()).setup().get();
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.xrecycler_view);
        StartTestSupport.waitFor(() -> FlowTestSupport.shownTexts(list, R.id.user_name).contains("Bob"));
        // A single like must produce a single row, not one per pull.
        assertEquals(1, FlowTestSupport.shownTexts(list, R.id.user_name).size());
        // with the liker's picture, under the title bar at the top that reads the filter's name
        StartTestSupport.waitFor(() -> ((ImageView) FlowTestSupport.shownRow(list, R.id.user_name, "Bob").findViewById(R.id.portrait)).getDrawable() != null);
        assertEquals(0, notices.findViewById(R.id.main_toolbar).getTop());
        // A freshly opened screen titles itself with the "all" filter.
        assertEquals(notices.getString(R.string.pop_flow_notice_all), ((TextView) notices.findViewById(R.id.text_center)).getText().toString());
    }

    @Test
    public void recreatedNoticesScreenSwitchesItsFilter() throws Exception {
        FlowTestSupport.signIn(FlowTestSupport.user(StandInServer.start(), "Alice"));
        Application app = RuntimeEnvironment.getApplication();
        // the notices screen, recreated as on a rotation, still switches its filter to "following"
        ActivityController<FlowNoticeActivity> controller = Robolectric.buildActivity(FlowNoticeActivity.class,
                new Intent(app, FlowNoticeActivity.class)).setup();
        // recreate builds a new activity instance from saved state; views must be looked up on the
        // new instance returned by get.
        FlowNoticeActivity notices = controller.recreate().get();
        TestDevice.tap(notices.findViewById(R.id.text_center));
        // The tap on the title opens the filter popup; Robolectric keeps the latest one shown so
        // the test can reach its content.
        PopupWindow filter = shadowOf(app).getLatestPopupWindow();
        TestDevice.tap(filter.getContentView().findViewById(R.id.pop_flow_notice_following));
        // The title must change on the recreated instance, which shows that the filter still works
        // after recreation.
        assertEquals(notices.getString(R.string.pop_flow_notice_following), ((TextView) notices.findViewById(R.id.text_center)).getText().toString());
    }
}
