package com.obvolio.radar.tv.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.stream.manager.PushStreamManagerFactory;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.NearbyActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the live tests share: a signed-in user on the stand-in, a recording handler, waiting. */
final class LiveTestSupport {
    private LiveTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new account on the stand-in, signed in on this device (its token and uid saved). */
    static StandInState.Account signIn(StandInServer server, String name) {
        dropStreamManager();
        StandInState.Account a = server.state.createAccount(name + System.nanoTime() + "@example.com", "abc12345");
        a.profile.put("name", name);
        useAccount(a);
        return a;
    }

    /**
     * Each test runs on a new Application, but the push-stream manager is a process singleton that
     * keeps the first Context it was given (and so an earlier test's stored token): drop it.
     */
    static void dropStreamManager() {
        try {
            java.lang.reflect.Field f = PushStreamManagerFactory.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void useAccount(StandInState.Account a) {
        TestDevice.collect(app());
        PrefsUtil.putString(app(), "token", a.token);
        PrefsUtil.putString(app(), "uid", a.uid);
    }

    /** A main-thread handler that keeps every message it gets. */
    static final class Recorder extends Handler {
        final List<Message> got = new ArrayList<>();

        Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }

        Message find(int what) {
            for (Message m : got) {
                if (m.what == what) {
                    return m;
                }
            }
            return null;
        }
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

    /** Signs in (with an avatar, camera and microphone allowed), takes the server's SDK choice, taps go live on the home screen. */
    static Intent goLiveFromHome(StandInState.Account a) throws Exception {
        useAccount(a);
        PrefsUtil.putString(app(), "user_image_url", "http://img/a.png");
        SdkLauncher.prefetchChooseSdk();
        waitFor(() -> SdkLauncher.getChooseSdk() != null);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        NearbyActivity home = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        home.findViewById(R.id.iv_send_flow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.iv_func_start_streaming).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** What the system does with the services the screens start (user info, IM login). */
    static void runServices() {
        Intent i;
        while ((i = shadowOf((Application) app()).getNextStartedService()) != null) {
            Robolectric.buildService(RadarService.class, i).create().startCommand(0, 1);
        }
    }

    /** Sends one of the app's requests (given its callback) and waits for the answer. */
    static void send(java.util.function.Consumer<okhttp3.Callback> request) throws Exception {
        final boolean[] done = new boolean[1];
        request.accept(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                response.close();
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }
}
