/*
 * One Robolectric test drives the rankings from the home screen. It seeds accounts, photos and
 * gifts, then opens the Me panel's rankings row and builds RankActivity from the intent
 * MainActivity started. It then checks the daily order and the period cut-off. Next, a row tap
 * must open the streamer's profile. Last, the title bar's filter popup must switch the list to
 * contributors. A per-run tag on every name keeps the asserted names matched only to this run's
 * accounts.
 */
package com.obvolio.radar.tv.discover;

import static com.obvolio.radar.tv.discover.DiscoverTestSupport.photo;
import static com.obvolio.radar.tv.discover.DiscoverTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.RankActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The rankings list streamers by the gifts they received in the period, or contributors by the gifts they sent. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    /**
     * Each gift is a new row under a fresh id, with coins and a time in milliseconds that the
     * ranking period is judged by.
     */
    private static void gift(StandInServer server, StandInState.Account from, StandInState.Account to, int coins, long time) {
        Map<String, Object> gifts = server.state.table("gifts");
        gifts.put(server.state.newId(), StandInServer.obj("from", from.uid, "to", to.uid, "coins", coins, "time", time));
    }

    @Test
    public void dailyRankingListsStreamersByTheirGifts() throws Exception {
        StandInServer server = StandInServer.start();
        // Up to five digits from nanoTime are appended to every name.
        String tag = String.valueOf(System.nanoTime() % 100000);
        StandInState.Account fan = user(server, "fan" + tag, false);
        StandInState.Account small = user(server, "small" + tag, false);
        StandInState.Account big = user(server, "big" + tag, false);
        StandInState.Account old = user(server, "old" + tag, false);
        long now = System.currentTimeMillis();
        // Both ranked streamers get photos, so the pictures check below can pass.
        photo(server, small);
        photo(server, big);
        // Big totals 30 + 5 = 35 coins and small gets 10, so big should rank above small.
        gift(server, fan, small, 10, now);
        gift(server, fan, big, 30, now);
        gift(server, fan, big, 5, now);
        // two days ago: not in the daily ranking
        gift(server, fan, old, 1000, now - 2L * 24 * 3600 * 1000);
        // The only account made with true here, opened after all the gifts are seeded.
        user(server, "viewer" + tag, true);

        // the Me panel's rankings row opens the page
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        TestDevice.tap(main.findViewById(R.id.me_top_rankings));
        // Built from the intent the rankings tap started, so RankActivity gets the extras
        // MainActivity gave it.
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = rank.findViewById(R.id.rank_recyclerview);
        // with their photos in, the rows stay small enough to show both streamers
        waitFor(() -> ListText.texts(list, R.id.rank_nick_name).contains("big" + tag)
                && ListText.pictures(list, R.id.rank_circle_iv_head_portrait, R.drawable.icon_user_round_default));
        // Names in shown order, top to bottom.
        List<String> names = ListText.texts(list, R.id.rank_nick_name);
        // Big sits directly above small. Example: [big, small] gives 0 == 1 - 1.
        assertEquals(names.indexOf("small" + tag) - 1, names.indexOf("big" + tag));
        // Old's 1000 coins are two days old, so old is absent despite the largest total.
        assertEquals(-1, names.indexOf("old" + tag));

        // tapping a row that is not live opens that streamer's profile
        TestDevice.tap(list.getChildAt(names.indexOf("big" + tag)));
        Intent profile = shadowOf(rank).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the tapped streamer's uid.
        assertEquals(big.uid, profile.getStringExtra("ARG_UID"));

        // the filter in the title bar switches the ranking to the contributors, by the coins they sent
        TestDevice.tap(((NavigationView) rank.findViewById(R.id.navigation)).getRightIv());
        // The popup the right icon opened, read from the application.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestDevice.tap(filter.getContentView().findViewById(R.id.rank_pop_contribution_root));
        // Fan sent every gift, so the contributor list should now show fan.
        waitFor(() -> ListText.texts(list, R.id.rank_nick_name).contains("fan" + tag));
    }
}
