package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J41: send a gift in a live room from the gift panel, and its animation plays. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    /** On the player: the gift panel, a plane picked and sent; the coins are charged and the plane flies over the video. */
    @Test
    public void giftFromThePanelChargesCoinsAndItsAnimationStarts() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anchor = signIn(server, "anna");
        LiveTestSupport.startLive("gifts");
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
        waitFor(() -> animations.getChildCount() > 0);
        assertEquals(100, ((Number) cleo.profile.get("coin")).intValue());
        assertEquals(200, LiveOperations.room(server.state, anchor.uid).coins);
    }
}
