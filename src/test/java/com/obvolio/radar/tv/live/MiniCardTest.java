/*
 * Drives two mini-card flows against a StandInServer under Robolectric, and checks the server's
 * state rather than the screen. In the first test a viewer opens the streamer's card from the
 * player overlay and follows her. In the second the live streamer adds a viewer's card herself and
 * mutes him from its report panel. Each test starts its own server and signs in its accounts
 * before any screen is built, and every check polls with waitFor until the expected state appears.
 */
package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.send;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.startLive;
import static com.obvolio.radar.tv.live.LiveTestSupport.useAccount;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.standin.AccountOperations;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.radar.tv.ui.fragment.pushstream.MiniCardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the player, a tap on the streamer's avatar opens her mini profile card; its follow button follows her. */
@RunWith(RobolectricTestRunner.class)
public class MiniCardTest {

    @Test
    public void followFromTheStreamersCard() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        // The room is started after anna's sign-in and before ben's, so it is hers; ben, signed in
        // after it, is the one who follows, as the check on his following list shows.
        startLive("cards");
        StandInState.Account ben = imSignIn(server, "ben");
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anna);
        // The avatar belongs to the overlay fragment held in pull_stream_frgment, not to the
        // activity's own layout, so it is looked up through that fragment's view.
        Fragment overlay = screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
        TestDevice.tap(overlay.getView().findViewById(R.id.anchor_avatar_icon));
        // A one-slot array lets the lambda given to waitFor hand back the fragment it finds, since
        // a lambda cannot assign a captured local.
        final MiniCardDialogFragment[] card = new MiniCardDialogFragment[1];
        waitFor(() -> {
            card[0] = (MiniCardDialogFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag(MiniCardDialogFragment.class.getSimpleName());
            // The dialog is found by its simple class name used as tag; the wait needs its view
            // too, so the lookups below never meet a null view.
            return card[0] != null && card[0].getView() != null;
        });
        // Waiting for anna's name makes the follow tap act on a card already filled with her
        // profile.
        waitFor(() -> ((TextView) card[0].getView().findViewById(R.id.mini_info_user_name)).getText().toString().contains("anna"));
        TestDevice.tap(card[0].getView().findViewById(R.id.mini_follow));
        waitFor(() -> AccountOperations.following(server.state, ben.uid).contains(anna.uid));
        // Exactly one entry: the tap follows anna once and nobody else.
        assertEquals(1, AccountOperations.following(server.state, ben.uid).size());
    }

    /** The streamer's own card for a viewer in her room: its report panel's mute mutes him there. */
    @Test
    public void muteFromTheStreamersOwnCard() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ben = signIn(server, "ben");
        StandInState.Account anna = imSignIn(server, "anna");
        PushAgoraStreamActivity screen = LiveTestSupport.goLive(anna, "rules");
        LiveOperations.Room room = LiveOperations.room(server.state, anna.uid);
        // Acting as ben, a room status of 1 for her room id puts him among her room's viewers;
        // switching back to anna makes the card act as her.
        useAccount(ben);
        send(c -> NetRequestManager.reportRoomStatus(app(), room.rid, 1, 0L, c));
        useAccount(anna);
        // Only the uid is set on the bean, so the card has ben's uid and nothing else of his
        // profile.
        UserInfoBean him = new UserInfoBean();
        him.setUid(ben.uid);
        MiniCardFragment card = MiniCardFragment.newInstance(him);
        // commitNow adds the card synchronously, so its view exists on the next line; a plain
        // commit would leave getView() null until the looper ran.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        TestDevice.tap(card.getView().findViewById(R.id.mini_info_report));
        // The report button opens the card's report panel, and this entry in that panel is the one
        // that mutes.
        TestDevice.tap(card.getView().findViewById(R.id.fragment_mini_info_card_report_layout_report));
        waitFor(() -> room.muted.contains(ben.uid));
    }
}
