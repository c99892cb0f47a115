package com.obvolio.radar.tv.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.obvolio.radar.tv.net.device.DeviceInfo;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** What the me tests share: a signed-in user on the stand-in, and waiting for its answers. */
final class MeTestSupport {
    private MeTestSupport() {
    }

    /** A new account on the stand-in, whose session the app holds as after a log-in. */
    static StandInState.Account signedIn(StandInServer server, String name) {
        StandInState.Account a = server.state.createAccount(name + System.nanoTime() + "@example.com", "abc12345");
        a.profile.put("name", name);
        Context app = RuntimeEnvironment.getApplication();
        // a device has an id (the Robolectric one has none); the app reads it again as at start
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        new DeviceInfo().collect(app);
        PrefsUtil.putString(app, "token", a.token);
        PrefsUtil.putString(app, "uid", a.uid);
        return a;
    }

    /** Runs the main looper until the condition holds (background HTTP answers), for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
