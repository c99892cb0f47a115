package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obvolio.radar.tv.present.share.ShareImagePresenter;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.MyUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J5: a link the app shares (a profile's share page) opens the app on its home screen. */
@RunWith(RobolectricTestRunner.class)
public class OpenLinkTest {

    @Test
    public void aSharedLinkOpensTheHomeScreen() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareImagePresenter.getShareBaseUrl() + "/?aid=7&uid=8"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(1, handlers.size());
        assertEquals(MyUrlActivity.class.getName(), handlers.get(0).activityInfo.name);

        Activity link = Robolectric.buildActivity(MyUrlActivity.class, view).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
    }
}
