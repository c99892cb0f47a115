/*
 * Starts RadarService with an action intent under Robolectric and waits for its answer. In one
 * test the answer is a broadcast carrying a GetIMRoomInfo; in the other it is a started
 * live-stream activity. Each test signs an account in by storing its token and seeds StandInServer
 * state. It then polls for up to 15 s, advancing the main looper each round so the answer's
 * delivery can run.
 */
package com.obvolio.radar.tv.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.GetIMRoomInfo;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** RadarService runs one request per action and answers by a broadcast inside the app. */
@RunWith(RobolectricTestRunner.class)
public class RadarServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void imRoomIdComesBackByBroadcast() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account a = server.state.createAccount("room" + System.nanoTime() + "@example.com", "secret1");
        PrefsUtil.putString(app, "token", a.token);
        final Intent[] got = new Intent[1];
        // Registered on the app context; onReceive stores the intent in got, which the loop below
        // polls.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE"));

        // rid 77 is the room asked for; the answer must carry the same rid and the im_rooms entry
        // for it.
        Intent action = new Intent("com.obvolio.radar.tv.action_get_imroomid").putExtra("rid", "77");
        // startCommand delivers the intent the way a started service receives it; create alone
        // would not run the action.
        Robolectric.buildService(RadarService.class, action).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 15000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertTrue("no broadcast", got[0] != null);
        GetIMRoomInfo room = (GetIMRoomInfo) got[0].getSerializableExtra("get_imroomid");
        assertEquals("77", room.getRid());
        // The IM room id must equal the value the server holds for room 77 in im_rooms.
        assertEquals(server.state.table("im_rooms").get("77"), room.getIMRoomId());
    }

    @Test
    public void bannerOpensTheLiveStreamWithItsLocation() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account a = server.state.createAccount("banner" + System.nanoTime() + "@example.com", "secret1");
        PrefsUtil.putString(app, "token", a.token);
        // The streamer's room is set live with state Tokyo, and the opened activity must carry
        // that state.
        LiveOperations.Room room = LiveOperations.room(server.state, a.uid);
        room.state = "Tokyo";
        room.live = true;

        Intent banner = new Intent("com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE")
                .putExtra("banner_watch_stremer", Integer.parseInt(a.uid));
        Robolectric.buildService(RadarService.class, banner).create().startCommand(0, 1);
        Intent opened = null;
        long end = System.currentTimeMillis() + 15000;
        while (opened == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            // Checked after each idle, so an activity started in any round is caught.
            opened = shadowOf(app).getNextStartedActivity();
        }

        assertTrue("no stream opened", opened != null);
        // The featured_item extra carries the room's state as its location.
        assertEquals("Tokyo", ((FeaturedItemInfo) opened.getSerializableExtra("featured_item")).getState());
    }
}
