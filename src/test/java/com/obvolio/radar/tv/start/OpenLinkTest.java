/*
 * Follows a shared link from a live room back into the app. anna goes live and ben signs in to
 * chat, then starts the app through Splash, which must lead to the home screen. ben watches anna's
 * stream and copies the link from the share dialog to the clipboard. Sent as a browsable view
 * intent, the link must resolve to exactly one activity, MyUrlActivity, which then starts
 * MainActivity.
 */
package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.live.LiveTestSupport;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.MyUrlActivity;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The link a viewer copies from a live room's share sheet opens the app on its home screen. */
@RunWith(RobolectricTestRunner.class)
public class OpenLinkTest {

    @Test
    public void aSharedLinkOpensTheHomeScreen() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = LiveTestSupport.signIn(server, "anna");
        LiveTestSupport.startLive("share me");
        LiveTestSupport.imSignIn(server, "ben");
        // ben starts the app: Splash applies the server environment and opens the home screen
        StartTestSupport.grantStartPermissions();
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(MainActivity.class.getName(), StartTestSupport.nextStarted().getComponent().getClassName());
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anna);

        TestDevice.tap(screen.findViewById(R.id.share));
        TestDevice.tap(ShadowDialog.getLatestDialog().findViewById(R.id.stream_share_copy_link));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clipboard item's text is the copied link, parsed into a Uri.
        Uri link = Uri.parse(clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // ACTION_VIEW with the browsable category is what a browser sends, so only activities
        // whose intent filters accept browsable links resolve.
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(view, 0);
        // The link is the failure message, so a wrong count shows which URL failed to resolve.
        assertEquals(link.toString(), 1, handlers.size());
        assertEquals(MyUrlActivity.class.getName(), handlers.get(0).activityInfo.name);
        // MyUrlActivity is opened with the same intent a browser would send, and it hands off to
        // MainActivity.
        Activity opened = Robolectric.buildActivity(MyUrlActivity.class, view).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }
}
