package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import cn.fenranix.library.guide.OverlayView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.GiftManager;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamGiftFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** J4: the freshman-gift guide of the gift panel: an overlay and a tooltip on the free gift, then on "send". */
@RunWith(RobolectricTestRunner.class)
public class GuideOverlayTest {

    /** The viewer's screen as far as the gift panel goes: it holds the panel and takes what it sends. */
    public static class Viewer extends FragmentActivity implements PullStreamGiftFragment.ActionListener {
        final PullStreamGiftFragment panel = new PullStreamGiftFragment();
        GiftItemInfo sent;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.content);
            setContentView(root);
            panel.setActionListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.content, panel).commitNow();
        }

        @Override
        public void onAction(View v) {
            sent = (GiftItemInfo) v.getTag();
        }
    }

    @Test
    public void freshmanGiftGuideLeadsFromTheGiftToSend() {
        Viewer viewer = Robolectric.buildActivity(Viewer.class).setup().get();
        viewer.panel.setGifts(new ArrayList<>(Arrays.asList(gift(1, 10, 0), gift(2, 20, 0), gift(3, 30, 0))));
        // the freshman gift arrived and its animation ended (step 2): the panel slides in with the guide
        GiftManager.getInstance().setGift(gift(50, 0, 98));
        GiftManager.getInstance().notifyComboEnded(2);
        idle();
        GridView grid = (GridView) viewer.findViewById(R.id.gv_gift);
        ViewGroup tips = (ViewGroup) viewer.findViewById(R.id.over_giftpanel_tip_container);
        assertEquals(50, ((GiftItemInfo) grid.getItemAtPosition(0)).getId());
        assertTrue(tips.getChildAt(0) instanceof OverlayView);
        assertEquals(viewer.getString(R.string.freshman_gift_tip_2), text(tips.getChildAt(1)));

        // tapping the free gift moves the guide on to "send"; sending it ends the guide
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertEquals(viewer.getString(R.string.freshman_gift_tip_3), text(tips.getChildAt(1)));
        viewer.findViewById(R.id.btn_gift_send).performClick();
        idle();
        assertEquals(50, viewer.sent.getId());
        assertEquals(0, tips.getChildCount());
        assertEquals(1, ((GiftItemInfo) grid.getItemAtPosition(0)).getId());
    }

    private static GiftItemInfo gift(int id, int price, int type) {
        GiftItemInfo g = new GiftItemInfo();
        g.setId(id);
        g.setPrice(price);
        g.setType(type);
        return g;
    }

    private static String text(View tip) {
        return ((TextView) tip.findViewById(R.id.description)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
