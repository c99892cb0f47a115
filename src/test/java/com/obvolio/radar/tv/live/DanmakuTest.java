package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.runServices;
import static com.obvolio.radar.tv.live.LiveTestSupport.send;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.useAccount;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.norveza.danmuku.view.DanmakuView;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.im.constant.ImKeys;
import com.obvolio.radar.tv.im.mapper.UserInfoMapper;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * On the streamer's screen a viewer's danmaku flies across the video, and a tap on it opens the sender's card; her
 * own costs a coin, and so does a viewer's, who sees the others' fly on his player.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {

    /** A danmaku (message kind 8) from that user's own app, with his user tag. */
    private static void sendDanmaku(NIMClient.Client app, String roomId, StandInState.Account from, String text) {
        ChatRoomMessage danmaku = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text);
        Map<String, Object> ext = new HashMap<>();
        ext.put("imMessageType", 8);
        UserInfoBean sender = new UserInfoBean();
        sender.setUid(from.uid);
        sender.setName(String.valueOf(from.profile.get("name")));
        ext.put(ImKeys.userTagInfoKey, UserInfoMapper.toUserInfoMap(sender));
        danmaku.setRemoteExtension(ext);
        app.getService(ChatRoomService.class).sendMessage(danmaku, false);
    }

    @Test
    public void danmakuIsShownAndATapOpensItsSender() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ben = signIn(server, "ben");
        StandInState.Account anna = imSignIn(server, "anna");
        PushAgoraStreamActivity screen = LiveTestSupport.goLive(anna, "danmaku");
        LiveOperations.Room room = LiveOperations.room(server.state, anna.uid);
        useAccount(ben);
        send(c -> NetRequestManager.reportRoomStatus(app(), room.rid, 1, 0L, c));
        useAccount(anna);

        // ben's app sends a danmaku (message type 8) into the room
        NimStore.get().registerUser(ben.uid, ben.token, "ben", null);
        NIMClient.Client benApp = NIMClient.asUser(ben.uid, ben.token);
        benApp.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(room.imRoomId));
        List<ChatRoomMember> annaIn = new ArrayList<>(); // her app enters the room once the server answers its IM id
        waitFor(() -> {
            benApp.getService(ChatRoomService.class).fetchRoomMembersByIds(room.imRoomId, Collections.singletonList(anna.uid))
                    .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                        @Override
                        public void onResult(int code, List<ChatRoomMember> members, Throwable e) {
                            annaIn.addAll(members);
                        }
                    });
            return !annaIn.isEmpty();
        });
        sendDanmaku(benApp, room.imRoomId, ben, "hello");
        shadowOf(Looper.getMainLooper()).idle();

        // it enters from the right edge and moves left on every frame; a tap on it opens ben's card
        DanmakuView view = (DanmakuView) screen.findViewById(R.id.danmaku_container_broadcast);
        TestDevice.layOut(view);
        Rect lane = new Rect(), chat = new Rect(); // the lane flies above the chat list, and so above the like button and chat bar below it
        view.getGlobalVisibleRect(lane);
        screen.findViewById(R.id.chatlist).getGlobalVisibleRect(chat);
        assertTrue(lane + " over " + chat, lane.bottom <= chat.top);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> { // ben's danmaku reaches the screen (the room's messages come in the background)
            view.draw(canvas);
            return shadowOf(canvas).getTextHistoryCount() > 0;
        });
        for (int frame = 0; frame < 150; frame++) {
            view.draw(canvas);
        }
        Canvas last = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(last);
        ShadowCanvas.TextHistoryEvent hello = null;
        for (int i = 0; i < shadowOf(last).getTextHistoryCount(); i++) {
            hello = "hello".equals(shadowOf(last).getDrawnTextEvent(i).text) ? shadowOf(last).getDrawnTextEvent(i) : hello;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // a finger on its text, through the window
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    at[0] + hello.x + 2, at[1] + hello.y - hello.paint.getTextSize() / 2, 0));
        }
        final MiniCardDialogFragment[] card = new MiniCardDialogFragment[1];
        waitFor(() -> {
            card[0] = (MiniCardDialogFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag(MiniCardDialogFragment.class.getSimpleName());
            return card[0] != null && card[0].getView() != null && ((TextView) card[0].getView()
                    .findViewById(R.id.mini_info_user_name)).getText().toString().contains("ben");
        });
    }

    /**
     * The streamer sends a danmaku from her own screen: with exactly the price in coins, it costs her the coin and goes
     * into the room; the next, with no coin left, is refused and not sent.
     */
    @Test
    public void streamersOwnDanmakuIsChargedAndSent() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ben = signIn(server, "ben");
        StandInState.Account anna = imSignIn(server, "anna");
        anna.profile.put("coin", 1);
        PushAgoraStreamActivity screen = LiveTestSupport.goLive(anna, "danmaku");
        LiveOperations.Room room = LiveOperations.room(server.state, anna.uid);
        NimStore.get().registerUser(ben.uid, ben.token, "ben", null);
        NIMClient.Client benApp = NIMClient.asUser(ben.uid, ben.token);
        benApp.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(room.imRoomId));
        List<ChatRoomMessage> benGot = new ArrayList<>();
        benApp.getService(ChatRoomServiceObserver.class).observeReceiveMessage(benGot::addAll, true);
        waitFor(() -> {
            runServices();
            return App.currentUser != null;
        });

        // the chat icon, the danmaku switch, a text, send
        View overlay = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView();
        oneDanmakuIsChargedAndTheNextRefused(overlay, anna, benGot, "hello all");
    }

    /**
     * A viewer sends a danmaku from the player's message box: with exactly the price in coins it costs him the coin and
     * goes into the room; the next, with no coin left, is refused. The streamer's danmaku flies across his lane.
     */
    @Test
    public void viewersDanmakuIsChargedAndOthersFlyOnHisPlayer() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        LiveTestSupport.startLive("danmaku");
        LiveOperations.Room room = LiveOperations.room(server.state, anna.uid);
        NimStore.get().registerUser(anna.uid, anna.token, "anna", null);
        NIMClient.Client annaApp = NIMClient.asUser(anna.uid, anna.token);
        annaApp.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(room.imRoomId));
        List<ChatRoomMessage> annaGot = new ArrayList<>();
        annaApp.getService(ChatRoomServiceObserver.class).observeReceiveMessage(annaGot::addAll, true);
        StandInState.Account cleo = imSignIn(server, "cleo");
        cleo.profile.put("coin", 1);
        View overlay = LiveTestSupport.watch(server, anna).getSupportFragmentManager()
                .findFragmentById(R.id.pull_stream_frgment).getView();

        oneDanmakuIsChargedAndTheNextRefused(overlay, cleo, annaGot, "hello anna");

        sendDanmaku(annaApp, room.imRoomId, anna, "hi cleo");
        DanmakuView lane = (DanmakuView) overlay.findViewById(R.id.danmaku_container_broadcast);
        TestDevice.layOut(lane);
        Canvas canvas = new Canvas(Bitmap.createBitmap(lane.getWidth(), lane.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            lane.draw(canvas);
            return IntStream.range(0, shadowOf(canvas).getTextHistoryCount())
                    .anyMatch(i -> "hi cleo".equals(shadowOf(canvas).getDrawnTextEvent(i).text));
        });
    }

    /**
     * From the overlay's message box with the danmaku switch on, the sender with one coin's worth sends a danmaku: it costs
     * the coin and the room gets it as kind 8; with no coin left the next is refused (the offer to buy coins shows) and
     * never goes into the room.
     */
    private static void oneDanmakuIsChargedAndTheNextRefused(View overlay, StandInState.Account sender, List<ChatRoomMessage> roomGot,
            String text) throws Exception {
        TestDevice.tap(overlay.findViewById(R.id.chat));
        TestDevice.tap(overlay.findViewById(R.id.message_danmu_switch));
        View box = (View) overlay.findViewById(R.id.message_edit).getParent(); // solid, and the chat's newest line above it
        assertTrue(box.getBackground() != null && overlay.findViewById(R.id.chatlist).getBottom() <= ((View) box.getParent()).getTop());
        ((EditText) overlay.findViewById(R.id.message_edit)).setText(text);
        TestDevice.tap(overlay.findViewById(R.id.message_send_bt));
        waitFor(() -> {
            runServices();
            return roomGot.stream().anyMatch(m -> text.equals(m.getContent())
                    && ((Number) m.getRemoteExtension().get("imMessageType")).intValue() == 8);
        });
        assertEquals(0, ((Number) sender.profile.get("coin")).intValue());
        ((EditText) overlay.findViewById(R.id.message_edit)).setText("hello again");
        TestDevice.tap(overlay.findViewById(R.id.message_send_bt));
        waitFor(() -> {
            runServices();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        assertEquals(app().getString(R.string.star_coin_balance_is_insufficient_danmu),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertFalse(roomGot.stream().anyMatch(m -> "hello again".equals(m.getContent())));
    }
}
