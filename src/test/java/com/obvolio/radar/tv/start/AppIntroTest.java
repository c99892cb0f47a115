/*
 * Checks the first-run flow of AppIntroActivity in a single test. The launcher intent opens the
 * intro, which at once sets the has_show_app_intro flag in PrefsUtil, shows three pages and
 * updates its title and skip label as the pager moves. On the last page the skip label reads
 * "Enter", and tapping it starts Splash and finishes the intro. A second launch in the same test
 * runs after the flag is set, so it goes straight to Splash; the order of the two launches is what
 * the test depends on.
 */
package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.activity.profile.AppIntroActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens the first-run intro; its pages are shown once, titled from the first, swiped to the end, then Splash opens. */
@RunWith(RobolectricTestRunner.class)
public class AppIntroTest {

    @Test
    public void introShowsOnceAndEndsOnSplash() {
        // the launcher opens the intro
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher entry, proving the intro, not Splash, is what a launch
        // opens.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppIntroActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so views exist and the flag is already written.
        Activity intro = Robolectric.buildActivity(AppIntroActivity.class, launch).setup().get();
        // The flag is set when the intro first shows, not when it is left.
        assertTrue(PrefsUtil.getBoolean(intro, "has_show_app_intro"));
        ViewPager pages = (ViewPager) intro.findViewById(R.id.app_intro_view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        TextView title = (TextView) intro.findViewById(R.id.app_intro_title);
        assertEquals("live", title.getText().toString());

        // Jumps to index 2, the last of the three pages; idling the main looper runs the queued
        // page-change work that rewrites the title and skip label.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView skip = (TextView) intro.findViewById(R.id.skip);
        assertEquals("chat", title.getText().toString());
        assertEquals("Enter", skip.getText().toString());
        // On the last page the skip label reads "Enter"; tapping it starts Splash and finishes the
        // intro.
        TestDevice.tap(skip);
        assertEquals(Splash.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // the next launch goes straight on to Splash
        Activity again = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // The flag from the first launch makes this launch skip the pages.
        assertEquals(Splash.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
