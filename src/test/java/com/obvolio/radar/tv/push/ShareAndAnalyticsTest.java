package com.obvolio.radar.tv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.facebook.FacebookSdk;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.service.logging.LogDispatcher;
import com.obvolio.radar.tv.service.share.SocialLauncher;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.ui.activity.me.SettingActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;

/**
 * J71 and J72: a share to Instagram builds its content, the Facebook invite runs on the started SDK;
 * a tracked login reaches the analytics SDK, a server call log names the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndAnalyticsTest {

    @Test
    public void anInstagramShareCarriesTheImage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(host.getPackageManager()).installPackage(instagram);
        File image = new File(host.getCacheDir(), "instagram.jpg");

        assertEquals(0, new SocialLauncher(host).shareImageToInstagram(image.getPath()));

        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutInstagramNothingStarts() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(1, new SocialLauncher(host).shareImageToInstagram(new File(host.getCacheDir(), "x.jpg").getPath()));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aTrackedLoginReachesTenjin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TenjinUtil.trackLoginEmail(host);
        assertTrue(ShadowLog.getLogsForTag("TenjinSDK").stream().anyMatch(l -> l.msg.contains("LOGIN_EMAIL")));
    }

    @Test
    public void facebookInviteFromTheSettingsRunsOnTheStartedSdk() throws Exception {
        StartTestSupport.signedIn();
        TestDevice.startProviders(RuntimeEnvironment.getApplication());
        assertTrue(FacebookSdk.isInitialized());
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.invite_facebook).performClick();
        assertEquals(RuntimeEnvironment.getApplication(), FacebookSdk.getApplicationContext());
    }

    @Test
    public void callLogNamesTheUserBeforeHisProfileHasLoaded() throws Exception {
        StandInState.Account a = StartTestSupport.signedIn();
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "uid", a.uid);
        App.currentUser = null;

        LogDispatcher.getInstance().log("4.3.0", "doLogin", "1", "2", "1", "302", "onFailed" + a.uid, "YX", "");

        Map<String, Map<String, Object>> logs = StandInServer.get().state.table("call_logs");
        StartTestSupport.waitFor(() -> !logs.isEmpty());
        Map<String, Object> log = logs.values().iterator().next();
        assertEquals(a.uid, log.get("uid"));
        assertEquals("doLogin", log.get("callMethod"));
    }
}
