package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** Hiding a user's moments from the moments settings of that user; their posts leave the feed. */
@RunWith(RobolectricTestRunner.class)
public class HideUserMomentsTest {

    @Test
    public void hideSwitchHidesTheirMoments() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        FlowTestSupport.signIn(bob);
        com.obvolio.radar.tv.flow.bean.up.UpWritePost write = new com.obvolio.radar.tv.flow.bean.up.UpWritePost();
        write.content = "bob's day";
        write.url = "[]";
        new FlowApiManager().addMoment(write).toBlocking().first();

        FlowTestSupport.signIn(alice);
        // Alice taps Bob's name in her feed, then his profile's menu, which opens his moments settings
        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        // Robolectric does not launch activities by itself; each tap starts an intent, and
        // nextStarted hands it over so the test can build the next screen.
        TestDevice.tap(FlowTestSupport.feedRow(home, "bob's day").findViewById(R.id.poster));
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class, StartTestSupport.nextStarted()).setup().get();
        TestDevice.tap(profile.findViewById(R.id.fl_menu));
        FlowSettingsActivity settings = Robolectric.buildActivity(FlowSettingsActivity.class, StartTestSupport.nextStarted()).setup().get();
        CompoundButton hide = (CompoundButton) settings.findViewById(R.id.hide_flow_switch2);
        TestDevice.tap(hide);
        assertTrue(hide.isChecked());
        // getTop is relative to the parent, so 0 means nothing sits above the back button inside
        // its container.
        assertEquals("its back button heads the page", 0, settings.findViewById(R.id.icon_left).getTop());
        View label = settings.findViewById(R.id.hide_flow_text);
        // Two vertical ranges overlap when each starts above the other's end. For example, a
        // switch at 10..40 and a label at 20..50 give 10 < 50 and 20 < 40.
        assertTrue("the hide switch sits on its label's row", hide.getTop() < label.getBottom() && label.getTop() < hide.getBottom());

        // The table maps a hider's uid to the set of uids whose moments that user hides.
        Map<String, Set<String>> hidden = server.state.table("flow_hidden");
        // The hide reaches the server after the tap returns, so the test waits for Bob's uid to
        // appear in Alice's set.
        StartTestSupport.waitFor(() -> hidden.get(alice.uid) != null && hidden.get(alice.uid).contains(bob.uid));
        for (FlowPost p : new FlowApiManager().fetchAllMoments("", "", "1").toBlocking().first().getData()) {
            // Every fetched post must belong to someone other than Bob; an empty page also passes.
            assertTrue(!bob.uid.equals(p.getUid()));
        }

        // opened again, the switch shows the fetched hide without sending a hide of its own
        int hides = Collections.frequency(server.state.calls, "hideMoment");
        TestDevice.tap(profile.findViewById(R.id.fl_menu));
        FlowSettingsActivity again = Robolectric.buildActivity(FlowSettingsActivity.class, StartTestSupport.nextStarted()).setup().get();
        CompoundButton shown = (CompoundButton) again.findViewById(R.id.hide_flow_switch2);
        // The switch state is fetched after setup, so the test waits for it to turn on.
        StartTestSupport.waitFor(shown::isChecked);
        // Gives any stray hide request time to arrive; without this pause, a late call could land
        // after the comparison below.
        Thread.sleep(1000);
        assertEquals(hides, Collections.frequency(server.state.calls, "hideMoment"));
    }

    /** A block that the server declines leaves the block switch off. */
    @Test
    public void failedBlockLeavesTheSwitchOff() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        FlowTestSupport.signIn(FlowTestSupport.user(server, "Alice"));
        // Every imRoomRole call now answers 500 "busy".
        server.onMethod("imRoomRole", (call, state) -> state.answer(500, "busy"));
        FlowSettingsActivity settings = Robolectric.buildActivity(FlowSettingsActivity.class,
                FlowSettingsActivity.createIntent(RuntimeEnvironment.getApplication(), bob.uid, 1, "Bob")).setup().get();
        CompoundButton block = (CompoundButton) settings.findViewById(R.id.flow_settings_vg_block).findViewById(R.id.sb);
        TestDevice.tap(block);
        // The switch flips on at once, before the confirmation dialog is answered.
        assertTrue(block.isChecked());
        // Confirming the dialog sends the block request, which the server then declines.
        TestDevice.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The failure comes back asynchronously, and the switch must then return to off.
        StartTestSupport.waitFor(() -> !block.isChecked());
    }

    /** Settings left before their page was ever shown close without a crash. */
    @Test
    public void settingsLeftBeforeShownClose() throws Exception {
        FlowTestSupport.signIn(FlowTestSupport.user(StandInServer.start(), "Alice"));
        // Only create and destroy run, with no start or resume; the test passes if neither throws.
        Robolectric.buildActivity(FlowSettingsActivity.class,
                FlowSettingsActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 1, "Bob")).create().destroy();
    }
}
