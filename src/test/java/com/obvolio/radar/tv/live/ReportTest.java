/*
 * Files a report on a live streamer from her card on the player, then tries again and expects the
 * second one refused. The report helper opens the card from the overlay avatar and picks two list
 * dialogs in turn, each picked from the latest dialog after the main looper has idled. Success
 * shows as a new row in the server's live_reports table and as a toast whose custom view holds the
 * tip text. A second report from a new player must add no row and show no toast.
 */
package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.startLive;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** A viewer reports the streamer from her card on the player; a second report within minutes is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** Her card's menu: Report, then the first reason. */
    private static void report(PullAgoraStreamActivity screen) throws Exception {
        TestDevice.tap(screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment).getView()
                .findViewById(R.id.anchor_avatar_icon));
        final MiniCardDialogFragment[] card = new MiniCardDialogFragment[1];
        waitFor(() -> {
            card[0] = (MiniCardDialogFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag(MiniCardDialogFragment.class.getSimpleName());
            // The card must also be visible, so the tap lands on one that is showing.
            return card[0] != null && card[0].getView() != null && card[0].isVisible();
        });
        TestDevice.tap(card[0].getView().findViewById(R.id.mini_info_report));
        // Item 1 of the card's menu is Report; item 0 of the dialog that follows is the first
        // reason.
        pick(1);
        pick(0);
    }

    private static void pick(int item) {
        // Idling the main looper lets a pending dialog show before it is read as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        TestDevice.tapItem(items, item);
    }

    private static String latestTip() {
        // Returns null when no toast has been shown; otherwise the text of the tips_activity view
        // inside the toast's custom view.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tips_activity)).getText().toString();
    }

    @Test
    public void reportIsFiledAndASecondOneRefused() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        startLive("report me");
        imSignIn(server, "ben");
        Map<String, Object> reports = server.state.table("live_reports");
        // Counting the rows first keeps the check independent of reports already in the table.
        int before = reports.size();
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anna);

        report(screen);
        waitFor(() -> reports.size() == before + 1);
        waitFor(() -> "Report successful".equals(latestTip()));
        // the tip is over after its 2 s, and the next one (he follows her) shows in its turn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The follow tap shows its own tip after the report's, so toasts still come through once
        // that tip is over.
        TestDevice.tap(screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment).getView()
                .findViewById(R.id.follow_txt));
        waitFor(() -> "You follow this streamer now".equals(latestTip()));

        // he opens her stream again and reports her again: refused, no "Report successful" this time
        ShadowToast.reset();
        report(LiveTestSupport.watch(server, anna));
        // Waiting for the answers makes sure the refusal has come in before nothing is counted.
        LiveTestSupport.waitForAnswers();
        assertEquals(0, ShadowToast.shownToastCount());
        // Still one row more than at the start: the second report was not stored.
        assertEquals(before + 1, reports.size());
    }
}
