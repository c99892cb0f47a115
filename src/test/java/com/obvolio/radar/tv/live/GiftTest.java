package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.rowTexts;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Send a gift in a live room from the gift panel: its animation and banner play for the sender and the other
 * viewers, and it shows in the streamer's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    /**
     * On the player: the gift panel, a plane picked and sent; the coins are charged and the plane flies over the video;
     * then a rose. Dan, watching on his own phone, gets her gift messages and the plane flies over his video too; both
     * banners name her. On anna's (the streamer's) phone, the plane's row in her chat names her and the rose shows "X1".
     * An Easter egg with a letter then shows its letter on Dan's phone.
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
        TestDevice.tapItem(gifts, position(gifts, 15));
        waitFor(() -> ((ImageView) gifts.getChildAt(0).findViewById(R.id.iv_gift)).getDrawable() != null); // the cells show the gifts' pictures
        TestDevice.tap(panel.getView().findViewById(R.id.btn_gift_send));

        ViewGroup animations = (ViewGroup) screen.findViewById(R.id.dynamic_gift_container);
        waitFor(() -> "cleo".equals(bannerSender(animations))); // the banner over the plane names her
        assertEquals("sent a Plane", ((TextView) animations.findViewById(R.id.title)).getText().toString());
        // the view that the plane moves holds its picture
        assertNotNull(((ImageView) ((ViewGroup) animations.findViewById(R.id.plane_layout)).findViewById(R.id.iv_aeroplane)).getDrawable());
        assertEquals(100, ((Number) cleo.profile.get("coin")).intValue());
        assertEquals(200, LiveOperations.room(server.state, anchor.uid).coins);
        TestDevice.tapItem(gifts, position(gifts, 3)); // and a rose
        TestDevice.tap(panel.getView().findViewById(R.id.btn_gift_send));

        // dan's phone: his player gets cleo's gift messages (the plane, the rose) as her app sent them
        List<ChatRoomMessage> gift = new ArrayList<>();
        waitFor(() -> {
            gift.clear();
            danGot.stream().filter(m -> Integer.valueOf(4).equals(m.getRemoteExtension().get("imMessageType"))).forEach(gift::add);
            return gift.size() == 2;
        });
        LiveTestSupport.imLogin(dan);
        PullAgoraStreamActivity danScreen = LiveTestSupport.watch(server, anchor);
        NIMClient.asUser(cleo.uid, cleo.token).getService(ChatRoomService.class).sendMessage(gift.get(0), false);
        ViewGroup danAnimations = (ViewGroup) danScreen.findViewById(R.id.dynamic_gift_container);
        waitFor(() -> "cleo".equals(bannerSender(danAnimations)));

        // anna's phone: the plane's row in her chat shows who sent it, her combo banner counts the one rose
        LiveTestSupport.imLogin(anchor);
        gift.forEach(m -> NIMClient.asUser(cleo.uid, cleo.token).getService(ChatRoomService.class).sendMessage(m, false));
        waitFor(() -> rowTexts(anchorScreen.findViewById(R.id.chatlist)).stream().anyMatch(row -> row.contains("cleo")));
        ContinuousGiftsView combo = (ContinuousGiftsView) anchorScreen.findViewById(R.id.continuousgiftsview_1);
        waitFor(() -> combo.getCustomMessageInfo() != null && combo.getCustomMessageInfo().getRewardCoins() == 1); // "X1"

        // an Easter egg with a letter (her plane's message made one): on dan's phone the egg's letter is set
        Map<String, Object> egg = (Map<String, Object>) ((List<?>) gift.get(0).getRemoteExtension().get("giftMessages")).get(0);
        egg.put("gift_id", "3031");
        egg.put("extra", "{\"data\":{\"letter\":\"E\"}}");
        NIMClient.asUser(cleo.uid, cleo.token).getService(ChatRoomService.class).sendMessage(gift.get(0), false);
        waitFor(() -> danAnimations.findViewById(R.id.tv_letter) != null);
        assertEquals("E", ((TextView) danAnimations.findViewById(R.id.tv_letter)).getText().toString());
    }

    /** The position of the gift in the panel's grid. */
    private static int position(GridView gifts, int giftId) {
        for (int i = 0; i < gifts.getAdapter().getCount(); i++) {
            if (((GiftItemInfo) gifts.getAdapter().getItem(i)).getId() == giftId) {
                return i;
            }
        }
        return -1;
    }

    /** The sender's name the gift banner over the animations showed (it keeps it when it hides at the end), null while none. */
    private static String bannerSender(ViewGroup animations) {
        TextView name = (TextView) animations.findViewById(R.id.sender_name);
        return name == null ? null : name.getText().toString();
    }
}
