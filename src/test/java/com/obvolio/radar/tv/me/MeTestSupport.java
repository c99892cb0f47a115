package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** What the me tests share: a signed-in user on the stand-in, and waiting for its answers. */
final class MeTestSupport {
    private MeTestSupport() {
    }

    /** A new account on the stand-in, whose session the app holds as after a log-in. */
    static StandInState.Account signedIn(StandInServer server, String name) {
        StandInState.Account a = server.state.createAccount(name + System.nanoTime() + "@example.com", "abc12345");
        a.profile.put("name", name);
        Context app = RuntimeEnvironment.getApplication();
        TestDevice.collect(app);
        PrefsUtil.putString(app, "token", a.token);
        PrefsUtil.putString(app, "uid", a.uid);
        return a;
    }

    /** The user's IM login, as RadarService makes it with the IM token the server registered. */
    static void imLogin(StandInState.Account a) throws Exception {
        NimStore.get().registerUser(a.uid, "im-" + a.uid, a.uid, null);
        final boolean[] done = {false};
        NIMClient.getService(AuthService.class).login(new LoginInfo(a.uid, "im-" + a.uid))
                .setCallback(new RequestCallbackWrapper<LoginInfo>() {
                    @Override
                    public void onResult(int code, LoginInfo info, Throwable exception) {
                        done[0] = code == 200;
                    }
                });
        waitFor(() -> done[0]);
    }

    /** The code the stand-in recorded as sent to the account for slot (a verify type or a change step). */
    static String sentCode(StandInServer server, StandInState.Account a, String slot) {
        return String.valueOf(((Map<?, ?>) server.state.table("verify_codes").get(a.uid + ":" + slot)).get("code"));
    }

    /** The text of the last toast the app showed (ToastUtil2 puts it in tips_activity), or "". */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.tips_activity)).getText().toString();
    }

    /** The next screen the activity started, past the system's permission request if it asked for one. */
    static Intent nextScreen(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())
                ? shadowOf(a).getNextStartedActivity() : next;
    }

}
