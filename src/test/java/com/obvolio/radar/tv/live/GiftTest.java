package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.codec.GiftListEncoder;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.MysendGiftinfos;
import com.obvolio.radar.tv.gift.parser.MysendGiftinfosParser;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** J41: send gifts in a live room (coins, free gifts), and a gift's animation plays. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private StandInServer server;
    private StandInState.Account anchor;
    private StandInState.Account viewer;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        anchor = signIn(server, "anna");
        LiveTestSupport.startLive("gifts");
        viewer = signIn(server, "ben");
        viewer.profile.put("coin", 100);
    }

    private static GiftItemInfo gift(int id) {
        GiftItemInfo g = new GiftItemInfo();
        g.setId(id);
        return g;
    }

    /** Sends the gifts as the gift panel does; the server's answer as the screen reads it. */
    private MysendGiftinfos send(List<GiftItemInfo> gifts, String sharePlatform) throws Exception {
        final AtomicReference<String> body = new AtomicReference<>();
        NetRequestManager.sendGift(app(), anchor.uid, GiftListEncoder.encode(gifts), sharePlatform, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.set("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.set(response.body().string());
            }
        });
        waitFor(() -> body.get() != null);
        CodeResponseDataInfo info = CodeResponseDataParser.parseCodeResponseData(body.get());
        assertTrue(body.get(), info.isState());
        return MysendGiftinfosParser.parseMysendGiftinfos(info.getData());
    }

    /** On the player: the gift panel, a plane picked and sent; the coins are charged and the plane flies over the video. */
    @Test
    public void giftFromThePanelChargesCoinsAndItsAnimationStarts() throws Exception {
        StandInState.Account cleo = imSignIn(server, "cleo");
        cleo.profile.put("coin", 300);
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anchor);
        Fragment overlay = screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
        overlay.getView().findViewById(R.id.gift).performClick();
        Fragment panel = screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment);
        TextView balance = (TextView) panel.getView().findViewById(R.id.gifr_list_balance);
        waitFor(() -> "300".equals(balance.getText().toString()));

        GridView gifts = (GridView) panel.getView().findViewById(R.id.gv_gift);
        LiveTestSupport.layOut(gifts);
        int plane = -1;
        for (int i = 0; i < gifts.getAdapter().getCount(); i++) {
            if (((GiftItemInfo) gifts.getAdapter().getItem(i)).getId() == 15) {
                plane = i;
            }
        }
        gifts.performItemClick(gifts.getChildAt(plane), plane, plane);
        panel.getView().findViewById(R.id.btn_gift_send).performClick();

        ViewGroup animations = (ViewGroup) screen.findViewById(R.id.dynamic_gift_container);
        waitFor(() -> animations.getChildCount() > 0);
        assertEquals(100, ((Number) cleo.profile.get("coin")).intValue());
        assertEquals(200, LiveOperations.room(server.state, anchor.uid).coins);
    }

    @Test
    public void giftAboveTheBalanceIsRefused() throws Exception {
        MysendGiftinfos sent = send(Collections.singletonList(gift(12)), "");
        assertEquals(0, sent.getSuccess_cnt());
        assertEquals(1, sent.getError_cnt());
        assertEquals("not enough coins", sent.getGiftError().getMsg());
        assertEquals(100, sent.getMy_coin());
    }

    @Test
    public void freeGiftNeedsAShareAndHasADailyLimit() throws Exception {
        assertEquals(0, send(Collections.singletonList(gift(1001)), "").getSuccess_cnt());
        for (int i = 0; i < 3; i++) {
            assertEquals(1, send(Collections.singletonList(gift(1001)), "2").getSuccess_cnt());
        }
        MysendGiftinfos fourth = send(Collections.singletonList(gift(1001)), "2");
        assertEquals(0, fourth.getSuccess_cnt());
        assertEquals("free gift limit reached", fourth.getGiftError().getMsg());
        assertEquals(100, fourth.getMy_coin());
    }
}
