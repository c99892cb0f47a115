package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the home screen checks when it opens (ShareCheckPresenter). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** A login gift saved at login is shown once the home screen is up. */
    @Test
    public void showsTheLoginGiftSavedAtLogin() throws Exception {
        StandInState.Account a = StartTestSupport.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(app, "uid", a.uid);
        PrefsUtil.putInt(app, a.uid + "file", "login_gift", 3);

        Robolectric.buildActivity(MainActivity.class).setup();
        StartTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

        TextView tips = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_activity);
        assertEquals(app.getString(R.string.main_login_gift, 3), tips.getText().toString());
    }
}
