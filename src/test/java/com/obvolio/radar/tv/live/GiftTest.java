package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.rowTexts;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * J41: send a gift in a live room from the gift panel: its animation and banner play for the sender and the other
 * viewers, and it shows in the streamer's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    /**
     * On the player: the gift panel, a plane picked and sent; the coins are charged and the plane flies over the video.
     * Dan, watching on his own phone, gets her gift message and the plane flies over his video too; both banners name her.
     * On anna's (the streamer's) phone, the gift's row in her chat names her.
     */
    @Test
    public void giftFromThePanelChargesCoinsAndItsAnimationStarts() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anchor = imSignIn(server, "anna");
        StandInState.Account dan = signIn(server, "dan");
        NimStore.get().registerUser(dan.uid, dan.token, "dan", null);
        NIMClient.Client danApp = NIMClient.asUser(dan.uid, dan.token);
        danApp.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(LiveOperations.room(server.state, anchor.uid).imRoomId));
        List<ChatRoomMessage> danGot = new ArrayList<>();
        danApp.getService(ChatRoomServiceObserver.class).observeReceiveMessage(danGot::addAll, true);
        PushAgoraStreamActivity anchorScreen = LiveTestSupport.goLive(anchor, "gifts");
        waitFor(() -> danGot.stream().anyMatch(m -> Integer.valueOf(11).equals(m.getRemoteExtension().get("imMessageType")))); // her screen is in the room
        StandInState.Account cleo = imSignIn(server, "cleo");
        cleo.profile.put("coin", 300);
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anchor);
        Fragment overlay = screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
        TestDevice.tap(overlay.getView().findViewById(R.id.gift));
        Fragment panel = screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment);
        TextView balance = (TextView) panel.getView().findViewById(R.id.gifr_list_balance);
        waitFor(() -> "300".equals(balance.getText().toString()));

        GridView gifts = (GridView) panel.getView().findViewById(R.id.gv_gift);
        int plane = -1;
        for (int i = 0; i < gifts.getAdapter().getCount(); i++) {
            if (((GiftItemInfo) gifts.getAdapter().getItem(i)).getId() == 15) {
                plane = i;
            }
        }
        TestDevice.tapItem(gifts, plane);
        TestDevice.tap(panel.getView().findViewById(R.id.btn_gift_send));

        ViewGroup animations = (ViewGroup) screen.findViewById(R.id.dynamic_gift_container);
        waitFor(() -> "cleo".equals(bannerSender(animations))); // the banner over the plane names her
        assertEquals(100, ((Number) cleo.profile.get("coin")).intValue());
        assertEquals(200, LiveOperations.room(server.state, anchor.uid).coins);

        // dan's phone: his player gets cleo's gift message as her app sent it
        ChatRoomMessage[] gift = new ChatRoomMessage[1];
        waitFor(() -> (gift[0] = danGot.stream().filter(m -> Integer.valueOf(4).equals(m.getRemoteExtension()
                .get("imMessageType"))).findFirst().orElse(null)) != null);
        LiveTestSupport.imLogin(dan);
        PullAgoraStreamActivity danScreen = LiveTestSupport.watch(server, anchor);
        NIMClient.asUser(cleo.uid, cleo.token).getService(ChatRoomService.class).sendMessage(gift[0], false);
        ViewGroup danAnimations = (ViewGroup) danScreen.findViewById(R.id.dynamic_gift_container);
        waitFor(() -> "cleo".equals(bannerSender(danAnimations)));

        // anna's phone: the gift's row in her chat shows who sent it
        LiveTestSupport.imLogin(anchor);
        NIMClient.asUser(cleo.uid, cleo.token).getService(ChatRoomService.class).sendMessage(gift[0], false);
        waitFor(() -> rowTexts(anchorScreen.findViewById(R.id.chatlist)).stream().anyMatch(row -> row.contains("cleo")));
    }

    /** The sender's name the gift banner over the animations showed (it keeps it when it hides at the end), null while none. */
    private static String bannerSender(ViewGroup animations) {
        TextView name = (TextView) animations.findViewById(R.id.sender_name);
        return name == null ? null : name.getText().toString();
    }
}
