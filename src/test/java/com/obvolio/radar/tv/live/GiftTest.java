package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.gift.codec.GiftListEncoder;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.MysendGiftinfos;
import com.obvolio.radar.tv.gift.parser.MysendGiftinfosParser;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.stream.controller.StreamController;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.animation.bean.AnimationElement;
import com.obvolio.radar.tv.ui.animation.factory.GiftAnimationFactory;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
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
        LiveTestSupport.Recorder screen = new LiveTestSupport.Recorder();
        new StreamController(app(), screen).start("gifts", "JP", "Tokyo", "Tokyo", "0", "0");
        waitFor(() -> screen.find(StreamController.MSG_START) != null);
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

    @Test
    public void giftChargesCoinsAndItsAnimationStarts() throws Exception {
        viewer.profile.put("coin", 300);
        MysendGiftinfos sent = send(Collections.singletonList(gift(15)), "");
        assertEquals(1, sent.getSuccess_cnt());
        assertEquals(100, sent.getMy_coin());
        assertEquals(200, sent.getStreamer_buck());

        // the gift message of the room starts the plane
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        CustomMessageInfo message = new CustomMessageInfo();
        message.setKind(4);
        message.setUserId("15");
        List<GiftItemInfo> dictionary = new ArrayList<>(Collections.singletonList(gift(15)));
        AnimationElement plane = GiftAnimationFactory.getInstance().createGiftAnimation(room, "15", 1, message, dictionary);
        assertNotNull(plane);
        final boolean[] started = new boolean[1];
        plane.addInterpolator(new AnimationListener() {
            @Override
            public void onAnimationStart() {
                started[0] = true;
            }

            @Override
            public void onAnimationEnd() {
            }
        });
        FrameLayout container = new FrameLayout(room);
        room.setContentView(container);
        container.addView((View) plane);
        plane.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started[0]);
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
