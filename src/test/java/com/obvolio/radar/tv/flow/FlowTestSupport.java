package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the moments tests share: users with a session on this device, and waiting. */
final class FlowTestSupport {
    private FlowTestSupport() {
    }

    /** A new account with that name on the stand-in. */
    static StandInState.Account user(StandInServer server, String name) {
        StandInState.Account a = server.state.createAccount(name + System.nanoTime() + "@example.com", "abc12345");
        a.profile.put("name", name);
        a.profile.put("user_img", "");
        return a;
    }

    /** Makes a the signed-in user of the app, as the login leaves it (token, uid, current user). */
    static void signIn(StandInState.Account a) {
        Context context = RuntimeEnvironment.getApplication();
        // what a real device gives DeviceInfo.collect (the test device has no id or version name)
        if (PrefsUtil.getString(context, "device_id") == null) {
            PrefsUtil.putString(context, "device_id", "test-device");
            PrefsUtil.putString(context, "app_version", "1.0");
            PrefsUtil.putString(context, "brand", "Robolectric");
        }
        PrefsUtil.putString(context, "token", a.token);
        PrefsUtil.putString(context, "uid", a.uid);
        UserInfoBean me = new UserInfoBean();
        me.setUid(a.uid);
        me.setName(String.valueOf(a.profile.get("name")));
        me.setNickname("");
        me.setUserimg("");
        App.currentUser = me;
    }

    /** Runs the main looper (clock moving on) until the condition holds, for at most 15 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
