/*
 * Checks that a hashtag's page lists only the live streams whose topic contains the tag. goLive
 * puts a live LiveOperations.Room, keyed by the streamer's uid, into the server's "live_rooms"
 * table. Three streamers go live and two of their topics carry the tag. A signed-in fan then opens
 * HashTagStreamActivity for "#" plus the tag. The list must name the tagged streamers in order and
 * show each row's name in white, with the "Live" text ending left of the viewer count.
 */
package com.obvolio.radar.tv.discover;

import static com.obvolio.radar.tv.discover.DiscoverTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.HashTagStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A hashtag's page lists the live streams whose topic carries the tag. */
@RunWith(RobolectricTestRunner.class)
public class HashTagStreamsTest {

    /**
     * Uses the streamer's uid as both the room id and the anchor uid; live must be true for the
     * room to count as a stream.
     */
    private static void goLive(StandInServer server, StandInState.Account a, String topic) {
        LiveOperations.Room room = new LiveOperations.Room();
        room.rid = a.uid;
        room.anchorUid = a.uid;
        room.topic = topic;
        room.live = true;
        server.state.table("live_rooms").put(a.uid, room);
    }

    @Test
    public void aTagListsTheStreamsCarryingIt() throws Exception {
        StandInServer server = StandInServer.start();
        // The nanoTime remainder gives a tag such as "tune4821" that changes each run, so only
        // this test's topics carry it.
        String tag = "tune" + System.nanoTime() % 100000;
        goLive(server, user(server, "singer", false), "Late show #" + tag);
        goLive(server, user(server, "talker", false), "Just chatting");
        goLive(server, user(server, "drummer", false), "Drums #" + tag);
        // Only the fan is signed in; its token and uid become the device session the page's
        // requests use.
        user(server, "fan", true);

        HashTagStreamActivity page = Robolectric.buildActivity(HashTagStreamActivity.class,
                HashTagStreamActivity.createIntent(RuntimeEnvironment.getApplication(), "#" + tag)).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Waits until the list has bound at least one row name before comparing.
        waitFor(() -> !ListText.texts(list, R.id.feaured_recycler_item_anchor_nike).isEmpty());
        // The order is singer then drummer, and "Just chatting" has no tag, so talker is left out.
        assertEquals(Arrays.asList("singer", "drummer"), ListText.texts(list, R.id.feaured_recycler_item_anchor_nike));
        // over the cover, the name reads light on a dark band, and the viewer count stands apart from "Live"
        View row = list.getChildAt(0);
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.feaured_recycler_item_anchor_nike)).getCurrentTextColor());
        // The live label's right edge must be left of the viewer count's left edge, so the two do
        // not overlap.
        assertTrue(row.findViewById(R.id.feaured_recycler_item_live_text).getRight() < row.findViewById(R.id.feaured_recycler_item_online_text).getLeft());
    }
}
