/*
 * Drives the viewer's side of live streaming end to end against a StandInServer. Each test signs
 * accounts in and starts or ends a stream in the server's state, then builds the app's activities
 * with Robolectric and taps their views. Chat lines, gifts and the stream-end notice travel as
 * chat-room messages sent through per-user NIMClient clients, so one test can play the streamer
 * and the other viewers while a single activity watches. Checks that depend on a server or chat
 * reply poll with waitFor instead of asserting at once. The account signed in last, or chosen with
 * useAccount, is the one the app acts as, so the order of those calls matters.
 */
package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.rowTexts;
import static com.obvolio.radar.tv.live.LiveTestSupport.send;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.startLive;
import static com.obvolio.radar.tv.live.LiveTestSupport.useAccount;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.constant.ImKeys;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.mapper.StreamEndMapper;
import com.obvolio.radar.tv.im.mapper.UserInfoMapper;
import com.obvolio.radar.tv.im.parser.GiftMessageParser;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.standin.AccountOperations;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.view.discover.DiscoverBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A live stream tapped on the home screen opens the player: the room's viewers and chat, then its end screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchStreamTest {

    /**
     * Runs one stream through all its parties in order. anna streams, ben joins through his own
     * chat client and writes, cleo watches in the player and sends a gift, and anna's client ends
     * the stream. Each stage waits on the visible result of the stage before it.
     */
    @Test
    public void liveStreamFromTheHomeScreenShowsViewersAndChat() throws Exception {
        StandInServer server = StandInServer.start();
        // signIn makes anna the current account, so the startLive call that follows opens the
        // stream as hers.
        StandInState.Account anna = signIn(server, "anna");
        startLive("hi all");
        // The room record holds the ids that later steps need: rid for the status report and
        // imRoomId for every chat-room call.
        LiveOperations.Room room = LiveOperations.room(server.state, anna.uid);

        // ben is in the room already
        StandInState.Account ben = signIn(server, "ben");
        // Reported while ben is the account signed in just above, so the report is made as him.
        send(c -> NetRequestManager.reportRoomStatus(app(), room.rid, 1, 0L, c));
        // ben's uid and token are registered with the NIM store before asUser acts for him; the
        // client it returns is reused below to send his messages.
        NimStore.get().registerUser(ben.uid, ben.token, "ben", null);
        NIMClient.Client benApp = NIMClient.asUser(ben.uid, ben.token);
        benApp.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(room.imRoomId));

        // cleo is signed in last, so the player opened next runs as her. Her 1000 coins are there
        // so she can pay for the gift sent further down.
        StandInState.Account cleo = imSignIn(server, "cleo");
        cleo.profile.put("coin", 1000);
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anna);
        TextView online = (TextView) screen.findViewById(R.id.online_count);
        // Polls until the viewer count reads 2, that is ben and cleo. The text is read inside the
        // lambda so that each poll sees the current value.
        waitFor(() -> "2".equals(online.getText().toString()));
        assertEquals("anna", ((TextView) screen.findViewById(R.id.anchor_name)).getText().toString());
        // Compares edges in the laid-out header: each view's right edge must lie left of the next
        // view's left edge, so that no two overlap.
        assertTrue(screen.findViewById(R.id.anchor_name).getRight() < screen.findViewById(R.id.follow_txt).getLeft() // name, Follow, viewers, likes apart
                && screen.findViewById(R.id.follow_txt).getRight() < screen.findViewById(R.id.viewer_and_gift_root).getLeft() && online.getRight() < screen.findViewById(R.id.like_count).getLeft());

        // ben's chat line, with his user tag as his app sends it, shows his name
        ChatRoomMessage hello = ChatRoomMessageBuilder.createChatRoomTextMessage(room.imRoomId, "hello anna");
        // The extension map carries what the player's chat list reads: the message type and ben's
        // user tag, which UserInfoMapper builds from a bean holding his uid and name.
        Map<String, Object> ext = new HashMap<>();
        ext.put("imMessageType", 1);
        UserInfoBean benInfo = new UserInfoBean();
        benInfo.setUid(ben.uid);
        benInfo.setName("ben");
        ext.put(ImKeys.userTagInfoKey, UserInfoMapper.toUserInfoMap(benInfo));
        hello.setRemoteExtension(ext);
        benApp.getService(ChatRoomService.class).sendMessage(hello, false);
        ListView chat = (ListView) screen.findViewById(R.id.chatlist);
        // The row is expected as the name, a colon, a space and the text, which here gives "ben:
        // hello anna".
        waitFor(() -> rowTexts(chat).contains("ben: hello anna"));
        // a line whose tag has his uid but no name shows his uid
        ChatRoomMessage bare = ChatRoomMessageBuilder.createChatRoomTextMessage(room.imRoomId, "still here");
        UserInfoBean uidOnly = new UserInfoBean();
        uidOnly.setUid(ben.uid);
        Map<String, Object> bareExt = new HashMap<>();
        bareExt.put("imMessageType", 1);
        bareExt.put(ImKeys.userTagInfoKey, UserInfoMapper.toUserInfoMap(uidOnly));
        bare.setRemoteExtension(bareExt);
        benApp.getService(ChatRoomService.class).sendMessage(bare, false);
        // The expected row is built from ben.uid, so the check holds for whatever id the server
        // gave him.
        waitFor(() -> rowTexts(chat).contains(ben.uid + ": still here"));

        // cleo sends a gift from the panel: anna's app reads it from the room as her gift list does
        NimStore.get().registerUser(anna.uid, anna.token, "anna", null);
        // anna's own client joins the room as a second listener, so the test reads the gift the
        // way her app would receive it.
        NIMClient.Client annaApp = NIMClient.asUser(anna.uid, anna.token);
        annaApp.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(room.imRoomId));
        List<CustomMessageInfo> annaGifts = new ArrayList<>();
        // Each arriving message is passed to GiftMessageParser and its parsed entries are
        // collected; true turns the observer on. The list fills as messages arrive, so its size is
        // polled further down.
        annaApp.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messages -> {
            for (ChatRoomMessage m : messages) {
                annaGifts.addAll(GiftMessageParser.parse(m).getMessages());
            }
        }, true);
        // The gift button sits in the overlay fragment rather than the activity layout, so it is
        // found through the fragment manager.
        Fragment overlay = screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
        TestDevice.tap(overlay.getView().findViewById(R.id.gift));
        View panel = screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment).getView();
        GridView gifts = (GridView) panel.findViewById(R.id.gv_gift);
        // The grid fills from a server reply. The first item's id is read before the tap so that
        // the sent gift can be matched to it.
        waitFor(() -> gifts.getCount() > 0);
        String giftId = String.valueOf(((GiftItemInfo) gifts.getItemAtPosition(0)).getId());
        TestDevice.tapItem(gifts, 0);
        TestDevice.tap(panel.findViewById(R.id.btn_gift_send));
        // Waits for the single gift entry. The checks then read three of its fields: the sender
        // account holds cleo's uid, the target account holds the name "cleo", and the user-id
        // field holds the gift id read above.
        waitFor(() -> annaGifts.size() == 1);
        assertEquals(cleo.uid, annaGifts.get(0).getSenderAccount());
        assertEquals("cleo", annaGifts.get(0).getTargetAccount());
        assertEquals(giftId, annaGifts.get(0).getUserId());

        // anna ends her stream, her app tells the room with its summary: the player shows the end screen
        EndPushStreamInfo summary = new EndPushStreamInfo();
        // Stream time is given in seconds: 600 appears on the end screen as 00:10:00, which is ten
        // minutes.
        summary.setViews("7");
        summary.setLike("5");
        summary.setCoins("40");
        summary.setStream_time("600");
        Map<String, Object> endExt = new HashMap<>();
        // streamerId names whose stream ended, and endLiveInfo carries the summary as the map
        // StreamEndMapper builds. The message text is left empty.
        endExt.put("imMessageType", 3);
        endExt.put("streamerId", anna.uid);
        endExt.put("endLiveInfo", StreamEndMapper.toStreamEndMap(summary));
        ChatRoomMessage end = ChatRoomMessageBuilder.createChatRoomTextMessage(room.imRoomId, "");
        end.setRemoteExtension(endExt);
        annaApp.getService(ChatRoomService.class).sendMessage(end, false);
        // The end screen is a fragment added only after the message arrives, so the poll waits for
        // both the fragment and its view before anything reads them.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream) != null
                && screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream).getView() != null);
        View endScreen = screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream).getView();
        assertEquals("anna", ((TextView) endScreen.findViewById(R.id.anchor_name)).getText().toString());
        // The online_count view on the end screen shows the summary's views, "7", and not the live
        // viewer count.
        assertEquals("7", ((TextView) endScreen.findViewById(R.id.online_count)).getText().toString());
        assertEquals("40", ((TextView) endScreen.findViewById(R.id.bucks)).getText().toString());
        // The row texts are joined with "|" and matched in order: Bucks 40, then Likes 5, Viewers
        // 7 and Time 00:10:00, with each label directly followed by its value.
        assertTrue(String.join("|", rowTexts((ViewGroup) endScreen)).matches(".*Bucks\\|40\\|.*Likes\\|5\\|Viewers\\|7\\|Time\\|00:10:00\\|.*"));
        TestDevice.tap(endScreen.findViewById(R.id.submit));
        // The tap finishes the player at once, so isFinishing is checked without polling.
        assertTrue(screen.isFinishing());
    }

    /**
     * Her stream ends while the home screen lists it; tapped, it opens the player on her last stream's end screen, with
     * her name and id, and its Follow follows her.
     */
    @Test
    public void streamThatEndedBeforeItOpensShowsItsStreamerOnTheEndScreen() throws Exception {
        // The callback given to tapLiveOnHome ends the stream as anna after the home list already
        // holds it, then switches back to ben. The tap therefore opens a stream that is already
        // over.
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        startLive("short one");
        StandInState.Account ben = imSignIn(server, "ben");
        Intent player = LiveTestSupport.tapLiveOnHome(server, anna, () -> {
            useAccount(anna);
            // Set before endPushStream so that the stream's total is 30, which the end screen
            // shows as bucks.
            LiveOperations.room(server.state, anna.uid).coins = 30; // her stream's gifts earned 30
            send(c -> NetRequestManager.endPushStream(app(), c));
            // ben must be the current account again, both for the tap and for the Follow made on
            // the end screen.
            useAccount(ben);
            return null;
        });
        // An ended stream opens PullStreamActivity, not the player class that the other tests get
        // from watch.
        assertEquals(PullStreamActivity.class.getName(), player.getComponent().getClassName());
        // The intent from the tap is built into the activity by hand; setup takes it through
        // create, start and resume.
        PullStreamActivity screen = Robolectric.buildActivity(PullStreamActivity.class, player).setup().get();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream) != null
                && screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream).getView() != null);
        View endScreen = screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream).getView();
        assertEquals("anna", ((TextView) endScreen.findViewById(R.id.anchor_name)).getText().toString());
        assertEquals(anna.uid, ((TextView) endScreen.findViewById(R.id.anchor_id)).getText().toString());
        assertEquals("30", ((TextView) endScreen.findViewById(R.id.bucks)).getText().toString());
        TestDevice.tap(endScreen.findViewById(R.id.follow_layout));
        // The Follow is made as ben, so ben's following set on the server is polled until it holds
        // anna's uid.
        waitFor(() -> AccountOperations.following(server.state, ben.uid).contains(anna.uid));
    }

    /** The overlay's back button leaves the stream as Back does. */
    @Test
    public void backButtonLeavesTheStream() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        startLive("hi all");
        imSignIn(server, "cleo");
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anna);
        Fragment overlay = screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
        // The back button lives in the overlay fragment, so it is found through that fragment's
        // view.
        TestDevice.tap(overlay.getView().findViewById(R.id.back));
        assertTrue(screen.isFinishing());
    }

    /** A streamer's banner on Discover, when she is not live, opens her profile instead of the player. */
    @Test
    public void bannerOfAStreamerWhoIsNotLiveOpensHerProfile() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        // A flow row and a banner row for anna are put straight into the server's tables. No
        // stream is started for her, so she is not live when the banner is tapped.
        server.state.table("flows").put(server.state.newId(), StandInServer.obj("flow_id", "f1", "uid", anna.uid,
                "pic_url", "http://img.example/1.jpg", "pic_w", 720, "pic_h", 1280, "time", 1000));
        server.state.table("banners").put(server.state.newId(), StandInServer.obj("id", 1, "title", "Anna", "type", 2,
                "image_url", "", "redirect_url", "", "uid", anna.uid));
        // ben signs in last, so Discover loads as him.
        signIn(server, "ben");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(home.findViewById(R.id.main_tab_discover));
        RecyclerView discover = home.findViewById(R.id.discover_recyclerview);
        // A one-element array lets the polling lambda pass the found view out, because a lambda
        // can only capture effectively final locals.
        final View[] banner = new View[1];
        waitFor(() -> {
            // A RecyclerView creates child views only when it is laid out, so each poll lays it
            // out before searching for the banner.
            TestDevice.layOut(discover);
            banner[0] = LiveTestSupport.find(discover, v -> v instanceof DiscoverBannerView);
            return banner[0] != null;
        });
        TestDevice.tap(banner[0]);
        LiveTestSupport.runServices();
        // Peeking leaves the intent queued for the getNextStartedActivity call that follows.
        waitFor(() -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        Intent opened = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), opened.getComponent().getClassName());
        // The intent's URI form, which includes its extras, must contain anna's uid; the same
        // string is the failure message.
        assertTrue(opened.toUri(0), opened.toUri(0).contains(anna.uid));
    }
}
