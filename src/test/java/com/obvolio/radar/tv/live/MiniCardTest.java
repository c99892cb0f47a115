package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.rowTexts;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.startLive;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.standin.AccountOperations;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J42: on the player, a tap on the streamer's avatar opens her mini profile card; its follow button follows her. J48: a viewer's card on the streamer's screen mutes him. */
@RunWith(RobolectricTestRunner.class)
public class MiniCardTest {

    @Test
    public void followFromTheStreamersCard() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        startLive("cards");
        StandInState.Account ben = imSignIn(server, "ben");
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anna);
        Fragment overlay = screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
        TestDevice.tap(overlay.getView().findViewById(R.id.anchor_avatar_icon));
        final MiniCardDialogFragment[] card = new MiniCardDialogFragment[1];
        waitFor(() -> {
            card[0] = (MiniCardDialogFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag(MiniCardDialogFragment.class.getSimpleName());
            return card[0] != null && card[0].getView() != null;
        });
        waitFor(() -> ((TextView) card[0].getView().findViewById(R.id.mini_info_user_name)).getText().toString().contains("anna"));
        TestDevice.tap(card[0].getView().findViewById(R.id.mini_follow));
        waitFor(() -> AccountOperations.following(server.state, ben.uid).contains(anna.uid));
        assertEquals(1, AccountOperations.following(server.state, ben.uid).size());
    }

    /** Her viewers list, ben's row, his card, its menu: Mute mutes him in her room, and doesn't block him. */
    @Test
    public void muteFromAViewersCardOnTheStreamersScreen() throws Exception {
        TestDevice.startProviders(app()); // the Facebook SDK, whose context the mute's toast takes
        StandInServer server = StandInServer.start();
        StandInState.Account ben = signIn(server, "ben");
        StandInState.Account anna = imSignIn(server, "anna");
        PushAgoraStreamActivity screen = LiveTestSupport.goLive(anna, "rules");
        LiveOperations.Room room = LiveOperations.room(server.state, anna.uid);
        LiveTestSupport.useAccount(ben);
        LiveTestSupport.send(c -> NetRequestManager.reportRoomStatus(app(), room.rid, 1, 0L, c));
        LiveTestSupport.useAccount(anna);

        TestDevice.tap(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView()
                .findViewById(R.id.viewer_and_gift_root));
        RecyclerView viewers = (RecyclerView) screen.findViewById(R.id.viewer_list_recycler_view);
        waitFor(() -> rowTexts(viewers).contains("ben"));
        TestDevice.tap(viewers.getChildAt(rowTexts(viewers).indexOf("ben")));
        final MiniCardDialogFragment[] card = new MiniCardDialogFragment[1];
        waitFor(() -> {
            card[0] = (MiniCardDialogFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag(MiniCardDialogFragment.class.getSimpleName());
            return card[0] != null && card[0].getView() != null;
        });
        TestDevice.tap(card[0].getView().findViewById(R.id.mini_info_report));
        RecyclerView menu = (RecyclerView) LiveTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof RecyclerView);
        TestDevice.layOut(menu);
        TestDevice.tap(menu.getChildAt(1));
        waitFor(() -> room.muted.contains(ben.uid));
        assertFalse(room.blocked.contains(ben.uid));
    }
}
