package com.obvolio.radar.tv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obvolio.radar.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app to its home screen (see StartApp); with -Dstart.app=true it prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsToTheHomeScreen() throws Exception {
        Activity home = StartApp.run(Boolean.getBoolean("start.app") ? System.out : null);
        assertEquals(MainActivity.class, home.getClass());
    }
}
