/*
 * Four launch paths through Splash, each with the start permissions granted first and a
 * StandInServer running. A stored valid token leads to MainActivity with the session refreshed
 * from the server. An unknown token draws a 309: the token is cleared, the re-login screen opens,
 * and confirming it returns to Splash showing log-in and sign-up. A fresh install reports its
 * device to the server without a token. A launch ad is fetched in the background on one launch and
 * shown by SplashAdActivity on the next, which then moves on to the home screen.
 */
package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.present.splash.repo.AdLocalRepository;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.standin.StartOperations;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.activity.SplashAdActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

/** The launch with a stored token, a refused token, a fresh install's activation, and a stored splash ad. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so Splash finds its start permissions already granted.
        StartTestSupport.grantStartPermissions();
    }

    @Test
    public void knownTokenOpensTheHomeScreen() throws Exception {
        // The user name asserted below comes from the server's answer, not from anything this test
        // stores.
        StandInState.Account account = StartTestSupport.signedIn();

        Robolectric.buildActivity(Splash.class).setup();
        Intent next = StartTestSupport.nextStarted();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the session was refreshed from the server's answer
        assertEquals(account.uid, PrefsUtil.getString(app, "uid"));
        assertEquals("Tester", PrefsUtil.getString(app, "user_name"));
    }

    @Test
    public void refusedTokenEndsTheSessionAndSplashOffersLogInAndSignUp() throws Exception {
        StandInServer.start();
        // A token the server does not know, which draws the 309 answer.
        PrefsUtil.putString(app, "token", "no-such-token");

        Robolectric.buildActivity(Splash.class).setup();
        // 309: the session is cleared and the re-login screen comes up
        Intent expired = StartTestSupport.nextStarted();
        assertEquals(TokenAndNetworkActivity.class.getName(), expired.getComponent().getClassName());
        assertEquals(192, expired.getIntExtra("TokenAndNetworkActivity", 0));
        assertEquals("", PrefsUtil.getString(app, "token"));

        Activity relogin = Robolectric.buildActivity(TokenAndNetworkActivity.class, expired).setup().get();
        // Confirming the re-login screen starts Splash again.
        TestDevice.tap(relogin.findViewById(R.id.sure_tv));
        Intent again = StartTestSupport.nextStarted();
        assertEquals(Splash.class.getName(), again.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(Splash.class, again).setup().get();
        // The log-in and sign-up choice appears after asynchronous work, so the test waits for it.
        StartTestSupport.waitFor(visible(splash, R.id.splah_login_sign_layout));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login_bt).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.sign_up_bt).getVisibility());
    }

    @Test
    public void freshInstallActivatesTheDevice() throws Exception {
        final Map<String, Object> devices = StandInServer.start().state.table("activated_devices");
        // Cleared so that an entry afterwards can only come from this launch.
        devices.clear();
        TestDevice.collect(app);

        // no sign-in yet: the activation goes out without a token
        Robolectric.buildActivity(Splash.class).setup();
        StartTestSupport.waitFor(() -> devices.containsKey("standin-device"));
    }

    @Test
    public void storedSplashAdOpensTheAdScreenFirst() throws Exception {
        StartTestSupport.signedIn();
        // Puts a launch ad on the server with a three-byte image payload.
        StartOperations.addLaunchAd(StandInServer.get().state, "7", "2", new byte[]{1, 2, 3});

        // the first launch goes home and fetches the launch ad in the background
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(MainActivity.class.getName(), StartTestSupport.nextStarted().getComponent().getClassName());
        // The ad is stored after MainActivity has started, so the test polls the local repository.
        StartTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new AdLocalRepository().hasAd();
            }
        });

        // the next launch shows it before the home screen
        Robolectric.buildActivity(Splash.class).setup();
        Intent next = StartTestSupport.nextStarted();
        assertEquals(SplashAdActivity.class.getName(), next.getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(SplashAdActivity.class, next).setup().get();
        // Four seconds of main-looper time let the ad screen's timer run out, so it starts
        // MainActivity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        Intent home = shadowOf(ad).getNextStartedActivity();
        assertTrue(home != null && MainActivity.class.getName().equals(home.getComponent().getClassName()));
    }

    /**
     * Builds a condition for waitFor that re-reads the view's visibility on every poll.
     */
    private static Callable<Boolean> visible(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }
}
