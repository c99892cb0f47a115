/*
 * Checks two behaviours of the stream player. The first taps share, then copy link in the sheet
 * that opens, and reads the link from the clipboard. The second runs the player through its whole
 * lifecycle and then checks that nothing is left observing the gallery's external images.
 */
package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.startLive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** On the player, share and then "copy link" puts the room's share link on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    @Test
    public void copyLinkSharesTheRoom() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        startLive("share me");
        StandInState.Account ben = imSignIn(server, "ben");
        // The storage permission is granted on the application before the player is built, so the
        // share path runs with it.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anna);

        TestDevice.tap(screen.findViewById(R.id.share));
        // The sheet is a dialog; idling lets it show before it is read as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        // The copy-link button belongs to the sheet's window, so it is looked up through its decor
        // view.
        TestDevice.tap(sheet.getWindow().getDecorView().findViewById(R.id.stream_share_copy_link));

        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Anna is the aid and ben, the watcher, the uid; the link itself is the failure message.
        assertTrue(link, link.contains("aid=" + anna.uid + "&uid=" + ben.uid));
    }

    /** A player that was left no longer watches the gallery for screenshots to share. */
    @Test
    public void aClosedPlayerStopsWatchingForScreenshots() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        startLive("share me");
        imSignIn(server, "ben");
        // setup then pause, stop and destroy runs the activity through every lifecycle step, as
        // leaving it would.
        Robolectric.buildActivity(PullAgoraStreamActivity.class, LiveTestSupport.tapLiveOnHome(server, anna)).setup()
                .pause().stop().destroy();
        // No content observer may remain on the external images URI once the player is destroyed.
        assertEquals(0, shadowOf(app().getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
    }
}
