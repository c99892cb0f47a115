package com.obvolio.radar.tv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.service.share.SocialLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** J71 and J72: a share to Instagram builds its content; a tracked login reaches the analytics SDK. */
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
}
