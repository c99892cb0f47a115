/*
 * Exercises three app paths under Robolectric: sharing a live room to Instagram, analytics logging
 * through TenjinUtil, and reporting a failed chat-room entry to the server. The share and call-log
 * tests start StandInServer and sign users in through LiveTestSupport. They then open the watch
 * screen and poll with StartTestSupport.waitFor, because the effects they check arrive after the
 * taps return. The two remaining tests need only a bare Activity as host.
 */
package com.obvolio.radar.tv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.live.LiveTestSupport;
import com.obvolio.radar.tv.service.share.SocialLauncher;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

/**
 * A viewer's share to Instagram carries the share image the app makes; a tracked login
 * reaches the analytics SDK; a chat room the app could not enter is in the server's call log under the viewer's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndAnalyticsTest {

    @Test
    public void aViewersInstagramShareCarriesTheRoomsShareImage() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the streamer has a profile photo on the image host
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A blank 64x64 PNG gives the avatar path real, decodable image bytes to serve.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        // Answers requests for the avatar path with the PNG bytes.
        server.onPath("/avatars/anna.png", (call, state) -> photo.toByteArray());
        StandInState.Account anna = LiveTestSupport.signIn(server, "anna");
        // Points anna's profile photo at that path so the room's share image can load it.
        anna.profile.put("user_img", "http://cdn.app-backend.example/avatars/anna.png");
        LiveTestSupport.startLive("share me");
        // ben is signed in to IM as the viewer who does the sharing.
        LiveTestSupport.imSignIn(server, "ben");
        // Granted up front; the test never answers a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a package named com.instagram.android so the app finds Instagram installed;
        // withoutInstagramNothingStarts covers the case where it is absent.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        // Opens anna's room on the watch screen.
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anna);

        // Opens the share dialog, then picks its Instagram option.
        TestDevice.tap(screen.findViewById(R.id.share));
        TestDevice.tap(ShadowDialog.getLatestDialog().findViewById(R.id.stream_share_instagram));
        // the share image is made in the background; then the Instagram chooser comes up with it
        final Intent[] chooser = new Intent[1];
        StartTestSupport.waitFor(() -> {
            // Drains every started activity on each poll and keeps the last chooser; other
            // activities are skipped, and a chooser found in an earlier poll stays set.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                    chooser[0] = started;
                }
            }
            return chooser[0] != null;
        });
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // File.length is 0 for a missing file, so a positive length shows the image exists and is
        // non-empty; the URI is the failure message.
        assertTrue(image.toString(), new File(image.getPath()).length() > 0);
    }

    @Test
    public void withoutInstagramNothingStarts() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With no Instagram package installed, shareImageToInstagram returns 1 and starts nothing;
        // the x.jpg file is never created.
        assertEquals(1, new SocialLauncher(host).shareImageToInstagram(new File(host.getCacheDir(), "x.jpg").getPath()));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aTrackedLoginReachesTenjin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The only effect checked is a TenjinSDK log line whose message contains LOGIN_EMAIL.
        TenjinUtil.trackLoginEmail(host);
        assertTrue(ShadowLog.getLogsForTag("TenjinSDK").stream().anyMatch(l -> l.msg.contains("LOGIN_EMAIL")));
    }

    @Test
    public void aChatRoomTheViewerCouldNotEnterIsInTheCallLogUnderHisName() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = LiveTestSupport.signIn(server, "anna");
        LiveTestSupport.startLive("log me");
        // ben is signed in with the IM account of his last session, but the IM connection is down
        StandInState.Account ben = LiveTestSupport.signIn(server, "ben");
        // Stores ben's uid and token as the IM credentials of his last session, then logs the IM
        // client out, so entering the chat room fails.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "im_account", ben.uid);
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "im_token", ben.token);
        NIMClient.getService(AuthService.class).logout();
        // Taken before watching and read again on each poll below.
        Map<String, Map<String, Object>> logs = server.state.table("call_logs");

        // Opening anna's room as ben triggers the chat-room entry that fails.
        LiveTestSupport.watch(server, anna);

        // Passes once any logged call has callMethod enterChatRoom and ben's uid; entries for
        // other users or methods are ignored.
        StartTestSupport.waitFor(() -> logs.values().stream().anyMatch(l -> "enterChatRoom".equals(l.get("callMethod"))
                && ben.uid.equals(l.get("uid"))));
    }
}
