package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.login.UikitLoginHelper;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.robolectric.RuntimeEnvironment;

/** What the chat tests share: users on the stand-in server and IM store, and waiting for answers. */
final class ImTestSupport {
    private ImTestSupport() {
    }

    /** A user of the app with an IM account, as the server's getIMToken registers it. */
    static StandInState.Account user(StandInServer server, String name) {
        StandInState.Account a = server.state.createAccount(name + System.nanoTime() + "@example.com", "abc12345");
        a.profile.put("name", name);
        NimStore.get().registerUser(a.uid, "im-" + a.uid, name, ""); // no photo yet
        return a;
    }

    /** Signs this device in as the user: app session, then IM login with what RadarService does on success. */
    static StandInState.Account signIn(StandInServer server, String name) throws Exception {
        final StandInState.Account a = user(server, name);
        Context app = RuntimeEnvironment.getApplication();
        device(app);
        PrefsUtil.put(app, "token", a.token);
        PrefsUtil.put(app, "uid", a.uid);
        final boolean[] done = {false};
        NIMClient.getService(AuthService.class).login(new LoginInfo(a.uid, "im-" + a.uid))
                .setCallback(new RequestCallbackWrapper<LoginInfo>() {
                    @Override
                    public void onResult(int code, LoginInfo info, Throwable exception) {
                        PrefsUtil.put(App.getAppContext(), "im_account", info.getAccount());
                        PrefsUtil.put(App.getAppContext(), "im_token", info.getToken());
                        App.isImLoggedIn = true;
                        CurrentUser.setAccount(info.getAccount());
                        UikitLoginHelper.onLoginSuccess();
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
        return a;
    }

    static void device(Context app) {
        TestDevice.collect(app);
    }

    /** Another user's own client (their phone), logged in on the same IM store. */
    static NIMClient.Client phoneOf(StandInState.Account a) {
        return NIMClient.asUser(a.uid, "im-" + a.uid);
    }

    /** The user's own app (another phone) calling a server operation: form fields as key/value pairs. */
    static java.util.Map<?, ?> call(StandInServer server, StandInState.Account a, String method, String... kv) throws Exception {
        StringBuilder form = new StringBuilder("method=" + method + "&token=" + java.net.URLEncoder.encode(a.token, "UTF-8"));
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://" + server.host() + ":" + server.port() + "/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        try (java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new com.google.gson.Gson().fromJson(in, java.util.Map.class);
        }
    }

    /** Lays the list's window out at the phone's size and gives its shown row that shows the text, or null. */
    static View row(ViewGroup list, String text) {
        TestDevice.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the title bar's right icon or text, whichever the screen shows. */
    static void tapNavRight(android.app.Activity screen) {
        NavigationView bar = screen.findViewById(R.id.navigation);
        TestDevice.tap(bar.getRightIv().isShown() ? bar.getRightIv() : bar.getRightTv());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
