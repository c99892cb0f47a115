package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.StartApp;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.net.network.OkHttpProvider;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;

/** The home screen: what it checks when it opens (ShareCheckPresenter) and what its tabs tell the pages. */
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

    /** The featured page polls its streams every 30 s only while its tab is the one shown. */
    @Test
    public void featuredStreamsRefreshOnlyWhileTheirTabIsShown() throws Exception {
        Activity home = StartApp.run(null);
        List<String> calls = StandInServer.get().state.calls;
        StartTestSupport.waitFor(() -> count(calls) > 0);

        TestDevice.tap(home.findViewById(R.id.main_tab_discover));
        TestDevice.waitFor(HomeScreenTest::answered);
        int before = count(calls);
        idleSeconds(35);
        assertEquals(before, count(calls));

        TestDevice.tap(home.findViewById(R.id.main_tab_featured));
        idleSeconds(31);
        StartTestSupport.waitFor(() -> count(calls) > before);
    }

    /** A second tap on the chat tab is the chats page's new-chat action: it opens the contact picker. */
    @Test
    public void tappingTheShownChatTabStartsANewChat() throws Exception {
        Activity home = StartApp.run(null);
        TestDevice.tap(home.findViewById(R.id.main_tab_chat));
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        TestDevice.tap(home.findViewById(R.id.main_tab_chat));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactSelectActivity.class.getName(), next.getComponent().getClassName());
    }

    private static int count(List<String> calls) {
        synchronized (calls) {
            return Collections.frequency(calls, "getRecently");
        }
    }

    /** Lets the screen's clock run on, each second's requests answered before the next. */
    private static void idleSeconds(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestDevice.waitFor(HomeScreenTest::answered);
        }
    }

    /** The app's requests (all through its one OkHttp client) are all answered. */
    private static boolean answered() {
        Dispatcher requests = OkHttpProvider.getOkHttpClient().dispatcher();
        return requests.runningCallsCount() + requests.queuedCallsCount() == 0;
    }
}
