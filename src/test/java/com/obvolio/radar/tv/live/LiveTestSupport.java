package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.gift.codec.GiftListEncoder;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.OkHttpProvider;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.relation.manager.RelationManagerProvider;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.stream.controller.StreamController;
import com.obvolio.radar.tv.service.stream.manager.PushStreamManagerFactory;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.NearbyActivity;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.fragment.pushstream.PushStreamFragment;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/** What the live tests share: a signed-in user on the stand-in, a recording handler, waiting. */
public final class LiveTestSupport {
    private LiveTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new account on the stand-in, signed in on this device (its token and uid saved). */
    public static StandInState.Account signIn(StandInServer server, String name) {
        dropManagers();
        StandInState.Account a = server.state.createAccount(name + System.nanoTime() + "@example.com", "abc12345");
        a.profile.put("name", name);
        useAccount(a);
        return a;
    }

    /**
     * Each test runs on a new Application, but the push-stream and relation managers are process singletons that
     * keep the first Context they were given (and so an earlier test's stored token): drop them.
     */
    static void dropManagers() {
        try {
            for (Class<?> holder : new Class<?>[]{PushStreamManagerFactory.class, RelationManagerProvider.class}) {
                java.lang.reflect.Field f = holder.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void useAccount(StandInState.Account a) {
        TestDevice.collect(app());
        PrefsUtil.putString(app(), "token", a.token);
        PrefsUtil.putString(app(), "uid", a.uid);
    }

    /** A new account signed in on this device, with the IM login as RadarService ends it (its token can't be decrypted here). */
    public static StandInState.Account imSignIn(StandInServer server, String name) {
        return imLogin(signIn(server, name));
    }

    /** The account signed in on this device, with its IM login. */
    static StandInState.Account imLogin(StandInState.Account a) {
        useAccount(a);
        NimStore.get().registerUser(a.uid, a.token, String.valueOf(a.profile.get("name")), null);
        NIMClient.getService(AuthService.class).login(new LoginInfo(a.uid, a.token));
        PrefsUtil.put(app(), "im_account", a.uid);
        PrefsUtil.put(app(), "im_token", a.token);
        App.isImLoggedIn = true;
        App.currentUser = null; // an earlier test's user profile
        return a;
    }

    /** The signed-in user goes live with that topic, as the go-live screen's start button asks the server. */
    public static void startLive(String topic) throws Exception {
        Recorder screen = new Recorder();
        new StreamController(app(), screen).start(topic, "JP", "Tokyo", "Tokyo", "0", "0");
        waitFor(() -> screen.find(StreamController.MSG_START) != null);
    }

    /**
     * The signed-in user opens the home screen and taps the streamer's live stream in the featured list: the screen it
     * starts. Rooms that earlier tests of the same run left open are closed first.
     */
    static Intent tapLiveOnHome(StandInServer server, StandInState.Account streamer) throws Exception {
        return tapLiveOnHome(server, streamer, () -> null);
    }

    /** As above; beforeTap runs once the stream shows in the list. */
    static Intent tapLiveOnHome(StandInServer server, StandInState.Account streamer, Callable<?> beforeTap) throws Exception {
        for (Object room : server.state.table("live_rooms").values()) {
            ((LiveOperations.Room) room).live &= ((LiveOperations.Room) room).anchorUid.equals(streamer.uid);
        }
        String streamerName = String.valueOf(streamer.profile.get("name"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView featured = home.findViewById(R.id.recyclerView_featured_stream);
        final View[] stream = new View[1];
        Callable<Boolean> shown = () -> {
            TestDevice.layOut(featured);
            stream[0] = find(featured, v -> v.getId() == R.id.feature_container && find(v, t -> t instanceof TextView
                    && streamerName.equals(((TextView) t).getText().toString())) != null);
            return stream[0] != null;
        };
        waitFor(shown);
        beforeTap.call();
        waitForAnswers(); // a later answer redraws the list: the row tapped is the one shown now
        waitFor(shown);
        TestDevice.tap(stream[0]);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The signed-in user watches the streamer's live stream, opened from the home screen, with its chat entered and his profile loaded. */
    public static PullAgoraStreamActivity watch(StandInServer server, StandInState.Account streamer) throws Exception {
        Intent player = tapLiveOnHome(server, streamer);
        assertEquals(PullAgoraStreamActivity.class.getName(), player.getComponent().getClassName());
        PullAgoraStreamActivity screen = Robolectric.buildActivity(PullAgoraStreamActivity.class, player).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it enters the room's chat a second later
        waitFor(() -> {
            runServices();
            return App.currentUser != null;
        });
        return screen;
    }

    /** The signed-in user sends num of the gift to the streamer at once, as the screen reports its queued gifts. */
    static void sendGift(String streamerUid, int giftId, int num) throws Exception {
        GiftItemInfo gift = new GiftItemInfo();
        gift.setId(giftId);
        send(c -> NetRequestManager.sendGift(app(), streamerUid, GiftListEncoder.encode(Collections.nCopies(num, gift)), "", c));
    }

    /** The texts of a list's rows, laid out, top to bottom. */
    static List<String> rowTexts(ViewGroup list) {
        TestDevice.layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            find(list.getChildAt(i), v -> {
                if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                    row.append(row.length() == 0 ? "" : " | ").append(((TextView) v).getText());
                }
                return false;
            });
            texts.add(row.toString());
        }
        return texts;
    }

    /** The first view in the tree (depth first, the root included) that matches. */
    static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /** Signs in (with an avatar, camera and microphone allowed), takes the server's SDK choice, taps go live on the home screen. */
    static Intent goLiveFromHome(StandInState.Account a) throws Exception {
        useAccount(a);
        PrefsUtil.putString(app(), "user_image_url", "http://img/a.png");
        SdkLauncher.prefetchChooseSdk();
        waitFor(() -> SdkLauncher.getChooseSdk() != null);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        NearbyActivity home = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        TestDevice.tap(home.findViewById(R.id.iv_send_flow));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its buttons fan out
        TestDevice.tap(home.findViewById(R.id.iv_func_start_streaming));
        return shadowOf(home).getNextStartedActivity();
    }

    /** The signed-in user goes live with that topic on the go-live screen the home screen opens (Agora). */
    static PushAgoraStreamActivity goLive(StandInState.Account a, String topic) throws Exception {
        PushAgoraStreamActivity screen = Robolectric.buildActivity(PushAgoraStreamActivity.class, goLiveFromHome(a)).setup().get();
        ((EditText) screen.findViewById(R.id.et_stream_start)).setText(topic);
        TestDevice.tap(screen.findViewById(R.id.stream_begin));
        waitFor(() -> {
            runServices();
            return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof PushStreamFragment;
        });
        return screen;
    }

    /** What the system does with the services the screens start (user info, IM login). */
    static void runServices() {
        Intent i;
        while ((i = shadowOf((Application) app()).getNextStartedService()) != null) {
            Robolectric.buildService(RadarService.class, i).create().startCommand(0, 1);
        }
    }

    /** Waits until the app's requests are all answered and the answers handled, where the screen shows nothing of them. */
    static void waitForAnswers() throws Exception {
        okhttp3.Dispatcher requests = OkHttpProvider.getOkHttpClient().dispatcher();
        waitFor(() -> requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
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
