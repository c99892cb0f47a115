/*
 * Covers a streamer blocking or muting a viewer in her live room through the same path her finger
 * takes. The shared helper goes live as anna, puts ben in her room, opens her viewer list, taps
 * his row, opens his card's menu and taps one item by position. It returns the server-side room,
 * whose viewers, blocked and muted sets the tests then poll. The block test also replays ben
 * opening her stream again and expects the refusal screen.
 */
package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.find;
import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.rowTexts;
import static com.obvolio.radar.tv.live.LiveTestSupport.send;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.useAccount;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.dialog.BlockedDialog;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The streamer blocks or mutes a viewer in her room from his card. */
@RunWith(RobolectricTestRunner.class)
public class ModerateTest {

    /** She is live with ben in her room; her viewers list, ben's row, his card, its menu: the item tapped (0 Block, 1 Mute). */
    private static LiveOperations.Room moderate(StandInServer server, StandInState.Account ben, StandInState.Account anna,
                                                int item) throws Exception {
        // Anna signed in last, so she is the one going live; the room is then read from the server
        // state by her uid.
        PushAgoraStreamActivity screen = LiveTestSupport.goLive(anna, "rules");
        LiveOperations.Room room = LiveOperations.room(server.state, anna.uid);
        useAccount(ben);
        // Ben's status report of 1 for the room's rid puts him among her viewers, which is what
        // her list shows below.
        send(c -> NetRequestManager.reportRoomStatus(app(), room.rid, 1, 0L, c));
        useAccount(anna);

        View counts = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView()
                .findViewById(R.id.viewer_and_gift_root);
        waitFor(() -> { // her viewer and like counts show once the room's answers are in
            // The view is laid out again on each poll so getWidth reports its current size; the
            // loop ends once it has any width.
            TestDevice.layOut(counts);
            return counts.getWidth() > 0;
        });
        TestDevice.tap(counts);
        RecyclerView viewers = (RecyclerView) screen.findViewById(R.id.viewer_list_recycler_view);
        waitFor(() -> rowTexts(viewers).contains("ben"));
        // The child tapped is the one at the position of ben's text among the row texts.
        TestDevice.tap(viewers.getChildAt(rowTexts(viewers).indexOf("ben")));
        final MiniCardDialogFragment[] card = new MiniCardDialogFragment[1];
        waitFor(() -> {
            card[0] = (MiniCardDialogFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag(MiniCardDialogFragment.class.getSimpleName());
            return card[0] != null && card[0].getView() != null;
        });
        TestDevice.tap(card[0].getView().findViewById(R.id.mini_info_report));
        // The menu is the latest dialog's RecyclerView, found by searching that dialog's view
        // tree.
        RecyclerView menu = (RecyclerView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof RecyclerView);
        // A RecyclerView creates its child rows only during layout, so without this getChildAt
        // would return null.
        TestDevice.layOut(menu);
        TestDevice.tap(menu.getChildAt(item));
        // The room is returned so each test can poll the server's sets for the outcome of the item
        // it tapped.
        return room;
    }

    @Test
    public void viewerBlockedInTheRoomLeavesItAndMayNotComeBack() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ben = signIn(server, "ben");
        StandInState.Account anna = imSignIn(server, "anna");
        // Item 0 is Block.
        LiveOperations.Room room = moderate(server, ben, anna, 0);
        waitFor(() -> room.blocked.contains(ben.uid));
        // Being blocked also took ben out of the room's viewers.
        assertFalse(room.viewers.contains(ben.uid));

        // ben opens her stream again: the room refuses him
        LiveTestSupport.imLogin(ben);
        // The intent is the one home would start for anna's live, built for ben, who is logged in
        // again.
        Intent player = LiveTestSupport.tapLiveOnHome(server, anna);
        Activity refused = Robolectric.buildActivity(PullAgoraStreamActivity.class, player).setup().get();
        // Any started activity ends the wait; the next line then checks that it is the blocked
        // dialog.
        waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
        assertEquals(BlockedDialog.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        // The refusal did not put him back among her viewers.
        assertFalse(room.viewers.contains(ben.uid));
    }

    /** Mute on his card mutes him in her room, and doesn't block him. */
    @Test
    public void muteFromAViewersCardMutesHim() throws Exception {
        TestDevice.startProviders(app()); // the Facebook SDK, whose context the mute's toast takes
        StandInServer server = StandInServer.start();
        StandInState.Account ben = signIn(server, "ben");
        StandInState.Account anna = imSignIn(server, "anna");
        // Item 1 is Mute.
        LiveOperations.Room room = moderate(server, ben, anna, 1);
        waitFor(() -> room.muted.contains(ben.uid));
        // Mute leaves the blocked set alone.
        assertFalse(room.blocked.contains(ben.uid));
    }
}
