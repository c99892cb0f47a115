package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.find;
import static com.obvolio.radar.tv.live.LiveTestSupport.goLiveFromHome;
import static com.obvolio.radar.tv.live.LiveTestSupport.rowTexts;
import static com.obvolio.radar.tv.live.LiveTestSupport.runServices;
import static com.obvolio.radar.tv.live.LiveTestSupport.send;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static com.obvolio.radar.tv.live.LiveTestSupport.useAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.encoder.config.YfConfigManager;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.discover.StandInGeocoder;
import com.obvolio.radar.tv.faceunity.FuPageFragment;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushStreamActivity;
import com.obvolio.radar.tv.ui.fragment.pushstream.PushStreamFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** From the home screen's go-live button: on Agora go live from the device's place with a topic (a suggested hashtag) and face stickers, end, see the summary; the own encoder is refused. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    @Test
    @Config(shadows = StandInGeocoder.class)
    public void goLiveFromHomeThenEndShowsSummary() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        LiveOperations.addPaster(server.state, "cat", "Cat ears", "http://stickers.example/cat.bundle");
        // The "#karaoke" suggestion the test waits for below comes from this stored topic, not
        // from the text typed.
        LiveOperations.room(server.state, anna.uid).topic = "#karaoke tonight"; // her last stream's
        server.state.table("places").put("tokyo", StandInServer.obj("lat", 35.68, "lng", 139.69,
                "locality", "Tokyo", "adminArea", "Tokyo", "countryCode", "JP", "countryName", "Japan"));
        // With no "sdk" in the profile, the server's SDK choice leads to the Agora screen; the
        // last test sets it to 1 and gets the own-encoder screen instead.
        Intent goLive = goLiveFromHome(anna);
        assertEquals(PushAgoraStreamActivity.class.getName(), goLive.getComponent().getClassName());
        PushAgoraStreamActivity screen = Robolectric.buildActivity(PushAgoraStreamActivity.class, goLive).setup().get();
        // Runs RadarService for each service the screen started, so user info and the IM login are
        // handled before the location arrives.
        runServices();

        // the device's location: its city shows on the go-live screen
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.69);
        fix.setLongitude(139.7);
        fix.setTime(System.currentTimeMillis());
        // Idling first lets the screen's posted location request register its listener; a fix
        // simulated before that would reach nobody.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lm).simulateLocation(fix);
        View local = screen.findViewById(R.id.fragment_edit_local);
        waitFor(() -> find(local, v -> v instanceof TextView && "Tokyo".equals(((TextView) v).getText().toString())) != null);

        // a "#" in the topic brings up the server's hashtags; a tap on one puts it in
        EditText topic = (EditText) screen.findViewById(R.id.et_stream_start);
        RecyclerView tags = (RecyclerView) screen.findViewById(R.id.rv_hash_tag);
        // The text is retyped on every poll, so each retry re-sends the "#" that triggers the
        // hashtag lookup; rowTexts joins a row's visible texts with " | ", so a row showing only
        // the tag equals "#karaoke".
        waitFor(() -> {
            topic.setText("hello ");
            topic.append("#");
            return rowTexts(tags).contains("#karaoke");
        });
        // Tapping the row replaces the typed "#" with the tag, which gives "hello #karaoke" below
        // rather than "hello ##karaoke".
        TestDevice.tap(tags.getChildAt(rowTexts(tags).indexOf("#karaoke")));
        TestDevice.tap(screen.findViewById(R.id.stream_begin));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof PushStreamFragment);
        // Read after the stream fragment appears, since starting is what fills the room's topic,
        // country and city from the screen.
        LiveOperations.Room room = LiveOperations.room(server.state, anna.uid);
        assertEquals("hello #karaoke", room.topic);
        assertEquals("Japan", room.country);
        assertEquals("Tokyo", room.city);
        // the stream address and channel are the server's, and the Agora engine broadcasts on them
        assertTrue(PushAgoraStreamActivity.streamUrl, PushAgoraStreamActivity.streamUrl.startsWith(
                "rtmp://" + server.host() + ":" + server.port() + "/"));
        // The RTC channel name is the room's rid, so broadcaster and viewers meet in the same
        // channel.
        assertEquals(room.rid, ((App) app()).getWorkerThread().getRtcEngine().getChannel());

        // the face stickers the server offers: the mask button, its panel with the sticker
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The mask button is checked only after the storage permissions above are granted, and the
        // test waits until it turns visible.
        View overlay = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView();
        waitFor(() -> overlay.findViewById(R.id.fu_mask).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) overlay.findViewById(R.id.action_more)).getDrawable());
        assertNotNull(((ImageView) overlay.findViewById(R.id.fu_mask)).getDrawable());
        TestDevice.tap(overlay.findViewById(R.id.action_more));
        // Without this second of idling the panel is still sliding and fu_mask is not yet where
        // the tap lands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the action panel slides in
        TestDevice.tap(overlay.findViewById(R.id.fu_mask));
        RecyclerView stickers = (RecyclerView) overlay.findViewById(R.id.rv);
        // RecyclerView rows exist only after layout, so each poll lays the list out first; one row
        // matches the single paster added at the start.
        waitFor(() -> {
            TestDevice.layOut(stickers);
            return stickers.getChildCount() == 1;
        });

        // a viewer comes in and likes three times
        useAccount(signIn(server, "ben"));
        // Ben's status report of 1 counts him online and his like of 3 sets the count the summary
        // shows; switching back to anna makes the stop request carry her token.
        send(c -> NetRequestManager.reportRoomStatus(app(), room.rid, 1, 0L, c));
        send(c -> NetRequestManager.likeRoom(app(), room.rid, 3, c));
        useAccount(anna);

        // Taken before the Back presses so its view can still be reached once both panels are
        // closed.
        Fragment stream = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        for (int panel = 0; panel < 2; panel++) { // Back closes the sticker panel, then the action panel
            screen.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        TestDevice.tap(stream.getView().findViewById(R.id.stop)); // the video lies below the overlay
        // The stop button only asks for confirmation; the stream ends on the dialog's positive
        // button.
        TestDevice.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream) != null);
        View summary = screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream).getView();
        // 1 online from ben's report and 3 likes from his single likeRoom call.
        assertEquals("1", ((TextView) summary.findViewById(R.id.online_count)).getText().toString());
        assertEquals("3", ((TextView) summary.findViewById(R.id.like_count)).getText().toString());
    }

    /** Live with the sticker panel open, the screen is rebuilt (the phone turned): its sticker page comes back with the sticker. */
    @Test
    public void stickerPageComesBackWhenTheScreenIsRebuilt() throws Exception {
        StandInServer server = StandInServer.start();
        LiveOperations.addPaster(server.state, "cat", "Cat ears", "http://stickers.example/cat.bundle");
        // The controller is kept rather than only its activity, since recreate() below needs it.
        ActivityController<PushAgoraStreamActivity> screen = Robolectric.buildActivity(PushAgoraStreamActivity.class,
                goLiveFromHome(signIn(server, "anna"))).setup();
        ((EditText) screen.get().findViewById(R.id.et_stream_start)).setText("hi");
        TestDevice.tap(screen.get().findViewById(R.id.stream_begin));
        waitFor(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof PushStreamFragment);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View overlay = screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView();
        waitFor(() -> overlay.findViewById(R.id.fu_mask).getVisibility() == View.VISIBLE);
        TestDevice.tap(overlay.findViewById(R.id.action_more));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the action panel slides in
        TestDevice.tap(overlay.findViewById(R.id.fu_mask));
        RecyclerView stickers = (RecyclerView) overlay.findViewById(R.id.rv);
        waitFor(() -> {
            TestDevice.layOut(stickers);
            return stickers.getChildCount() == 1;
        });
        // Rebuilds the activity, so the views and fragments held above belong to the old instance
        // and are looked up again.
        screen.recreate();
        // Found by type among the restored fragments, not by container id.
        Fragment stream = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PushStreamFragment).findFirst().get();
        FuPageFragment page = (FuPageFragment) stream.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FuPageFragment).findFirst().get();
        // One item means the restored sticker page holds the single paster again.
        assertEquals(1, page.getAdapter().getItemCount());
    }

    @Test
    @Config(shadows = StandInGeocoder.class)
    public void aPlaceWithNoAddressStopsShowingLocating() throws Exception {
        // With no places table entry, the fix below has no address to resolve to.
        StandInServer server = StandInServer.start(); // it knows no places
        PushAgoraStreamActivity screen = Robolectric.buildActivity(PushAgoraStreamActivity.class,
                goLiveFromHome(signIn(server, "eve"))).setup().get();
        runServices();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-45.0);
        fix.setLongitude(-120.0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lm).simulateLocation(fix);
        // Success here is the location row disappearing (GONE); otherwise it would keep showing
        // that it is locating.
        waitFor(() -> screen.findViewById(R.id.fragment_edit_local).getVisibility() == View.GONE);
    }

    @Test
    public void ownEncoderIsRefusedByItsLicenceCheck() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account dan = signIn(server, "dan");
        // A profile "sdk" of 1 steers goLiveFromHome to the own-encoder PushStreamActivity, which
        // the next assertion checks.
        dan.profile.put("sdk", 1);
        Intent goLive = goLiveFromHome(dan);
        assertEquals(PushStreamActivity.class.getName(), goLive.getComponent().getClassName());
        PushStreamActivity screen = Robolectric.buildActivity(PushStreamActivity.class, goLive).setup().get();
        ((EditText) screen.findViewById(R.id.et_stream_start)).setText("hi");
        TestDevice.tap(screen.findViewById(R.id.stream_begin)); // the camera surface lies below the topic editor
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof PushStreamFragment);
        // the encoder asks its config service (unreachable), then pushes: its licence check refuses
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(YfConfigManager.CONNECT_TIMEOUT_MS));
        // The toast carries the encoder's refusal, code 6 with "Auth failed!", at the end of its
        // text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("no=6 msg=Auth failed!"));
        // The debug text view's last field confirms no push is running after the refusal.
        assertTrue(((TextView) screen.findViewById(R.id.test_tv)).getText().toString().endsWith(",isPushStream:false"));
    }
}
