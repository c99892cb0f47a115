package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.goLiveFromHome;
import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.runServices;
import static com.obvolio.radar.tv.live.LiveTestSupport.send;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.useAccount;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamFragment;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The streamer takes a viewer as guest (co-host), and the viewer goes on camera. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {

    private static void enterRoom(String rid) throws Exception {
        send(c -> NetRequestManager.reportRoomStatus(app(), rid, 1, 0L, c));
    }

    /** A guest-list notification from another user's own app, as its guest screens send it. */
    private static void tell(NIMClient.Client from, String fromUid, String to, int type) {
        CustomNotification n = new CustomNotification();
        n.setSessionId(to);
        n.setSessionType(SessionTypeEnum.P2P);
        n.setContent("{\"type\":" + type + ",\"data\":{\"uid\":\"" + fromUid + "\"}}");
        from.getService(MsgService.class).sendCustomNotification(n);
    }

    /** A viewer asks to join the guest list (from his own device); the streamer picks him on the go-live screen's list. */
    @Test
    public void streamerAcceptsViewersRequestOnTheGuestList() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ben = signIn(server, "ben");
        NimStore.get().registerUser(ben.uid, ben.token, "ben", null);
        StandInState.Account anna = imSignIn(server, "anna");
        PushAgoraStreamActivity screen = Robolectric.buildActivity(PushAgoraStreamActivity.class, goLiveFromHome(anna)).setup().get();
        ((EditText) screen.findViewById(R.id.et_stream_start)).setText("guests");
        TestDevice.tap(screen.findViewById(R.id.stream_begin));
        waitFor(() -> {
            runServices();
            return screen.findViewById(R.id.tv_begin) != null;
        });

        useAccount(ben);
        enterRoom(anna.uid);
        useAccount(anna);
        NIMClient.Client benApp = NIMClient.asUser(ben.uid, ben.token);
        benApp.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(LiveOperations.room(server.state, anna.uid).imRoomId));
        final List<String> benGot = new ArrayList<>();
        benApp.getService(MsgServiceObserve.class).observeCustomNotification(n -> benGot.add(n.getContent()), true);
        tell(benApp, ben.uid, anna.uid, 2); // ben's "join the guest list" from his own app
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        TestDevice.tap(screen.findViewById(R.id.btn_link_mic));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestDevice.layOut(list);
        TestDevice.tap(list.findViewHolderForAdapterPosition(0).itemView);
        TestDevice.layOut(list);
        View picked = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_select_fg);
        assertTrue(picked.isShown() && picked.getHeight() > 0); // the pick shows on his avatar
        // below the room's guest level he can't be taken: a dialog tells the levels needed
        LiveOperations.room(server.state, anna.uid).guestMinLevel = 3;
        TestDevice.tap(screen.findViewById(R.id.tv_begin));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_contributor_level) != null);
        Dialog levels = ShadowDialog.getLatestDialog();
        assertEquals("Your contributor level must be at least 3 ",
                ((TextView) levels.findViewById(R.id.tv_contributor_level)).getText().toString());
        TestDevice.tap(levels.findViewById(R.id.tv_ok));
        assertFalse(levels.isShowing());
        LiveOperations.room(server.state, anna.uid).guestMinLevel = LiveOperations.GUEST_MIN_LEVEL;
        TestDevice.tap(screen.findViewById(R.id.tv_begin));
        waitFor(() -> benGot.stream().anyMatch(c -> c.contains("\"type\":4")));
        assertTrue(LiveOperations.room(server.state, anna.uid).guests.contains(ben.uid));
    }

    /** She has a guest on camera and takes another, who counts down; the first leaves: his video leaves the tiles, the countdown stays. */
    @Test
    public void leftGuestsVideoLeavesTheTiles() throws Exception {
        PushAgoraStreamActivity screen = LiveTestSupport.goLive(imSignIn(StandInServer.start(), "anna"), "guests");
        screen.onUserJoined(11, 0); // the engine: a guest's video comes
        screen.showGuestCountDown("12"); // as her stream overlay does for the guest she takes
        RecyclerView tiles = (RecyclerView) screen.findViewById(R.id.small_video_view_container);
        TestDevice.layOut(tiles);
        screen.onUserOffline(11, 0);
        TestDevice.layOut(tiles);
        assertEquals(1, tiles.getChildCount());
        assertEquals(0, ((ViewGroup) tiles.getChildAt(0).findViewById(R.id.small_video_view)).getChildCount());
        View top = LiveTestSupport.find(tiles.getRootView(), v -> v.getId() == R.id.small_video_view_container && v != tiles);
        TextView count = (TextView) ((ViewGroup) top).getChildAt(0).findViewById(R.id.guest_count_down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(count.isShown() && count.getText().length() > 0); // the other's countdown goes on in his tile
    }

    /** With the SDK switch on the viewer watches on the own player's screen; he joins the guest list, she accepts: after the countdown he is on camera. */
    @Test
    public void acceptedViewerGoesOnCamera() throws Exception {
        StandInServer server = StandInServer.start();
        server.state.table("app_switches").put("switchSdk", 1);
        StandInState.Account anna = signIn(server, "anna");
        LiveTestSupport.startLive("guests");
        NimStore.get().registerUser(anna.uid, anna.token, "anna", null);
        NIMClient.Client annaApp = NIMClient.asUser(anna.uid, anna.token);
        final List<CustomNotification> annaGot = new ArrayList<>();
        annaApp.getService(MsgServiceObserve.class).observeCustomNotification(annaGot::add, true);
        StandInState.Account ben = imSignIn(server, "ben");
        SdkLauncher.prefetchSdkSwitch();
        waitFor(SdkLauncher::isSdkSwitchOn);

        LiveOperations.Room room = LiveOperations.room(server.state, anna.uid);
        Intent player = LiveTestSupport.tapLiveOnHome(server, anna);
        assertEquals(PullStreamActivity.class.getName(), player.getComponent().getClassName());
        PullStreamActivity screen = Robolectric.buildActivity(PullStreamActivity.class, player).setup().get();
        waitFor(() -> {
            runServices();
            return App.currentUser != null;
        });
        PullStreamFragment overlay = (PullStreamFragment) screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
        TestDevice.tap(overlay.getView().findViewById(R.id.btn_link_mic));
        assertNull(screen.findViewById(R.id.surface_view)); // the pull player gives way to the channel's video
        assertTrue(screen.findViewById(R.id.tv_streamer_name).isShown());
        assertFalse(screen.findViewById(R.id.tv_end_name).isShown()); // the both-on-camera row waits until she has him
        TestDevice.tap(screen.findViewById(R.id.btn_ok));
        waitFor(() -> annaGot.size() == 1);
        assertEquals(ben.uid, annaGot.get(0).getFromAccount());
        assertTrue(annaGot.get(0).getContent().contains("\"type\":2"));

        tell(annaApp, anna.uid, ben.uid, 12); // she has him on her list
        waitFor(() -> "You are already on the Guest List".equals(
                ((TextView) screen.findViewById(R.id.tv_title)).getText().toString()));
        tell(annaApp, anna.uid, ben.uid, 4); // she takes him
        waitFor(() -> annaGot.size() == 2 && annaGot.get(1).getContent().contains("\"type\":11"));
        RtcEngine engine = ((App) app()).getWorkerThread().getRtcEngine();
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, engine.getClientRole());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9)); // the countdown, then the switch
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, engine.getClientRole());
        assertEquals(room.rid, engine.getChannel());
        assertEquals(Integer.parseInt(ben.uid), engine.getLocalVideo().uid);
        // his video's tile has a portrait video's size, a quarter of the width, below the player's top row
        View tile = ((RecyclerView) screen.findViewById(R.id.small_video_view_container)).getChildAt(0);
        TestDevice.layOut(tile);
        Rect at = new Rect(), row = new Rect();
        tile.getGlobalVisibleRect(at);
        overlay.getView().findViewById(R.id.anchoravatarandonlineusers).getGlobalVisibleRect(row);
        assertTrue(at + " below " + row, at.top >= row.bottom && at.width() * 4 == at.height() * 3 && at.width() * 4 >= row.width());
    }
}
