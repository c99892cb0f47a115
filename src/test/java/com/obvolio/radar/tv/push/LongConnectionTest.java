package com.obvolio.radar.tv.push;

import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalrino.socket.LongConnService;
import com.jalrino.socket.push.MinaPushLongConnManager;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.standin.PushOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** After login the long connection authenticates with the uid, and the server's pushes reach the app. */
@RunWith(RobolectricTestRunner.class)
public class LongConnectionTest {
    private StandInServer server;
    private Application app;
    private ServiceController<LongConnService> service;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        if (service != null) {
            service.destroy();
        }
        MinaPushLongConnManager.getInstance(app).closeConnect();
    }

    /**
     * Waits for the server's auth answer. On a loaded machine a connect may outlast the app's 3 s, or
     * the session may open before the app holds it, so no auth goes out; the app's next start of the
     * service (login, user info) connects again or resends the auth.
     */
    private void waitForAuth(Callable<Boolean> answered) throws Exception {
        for (int start = 2; start < 8 && !answered.call(); start++) {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end && !answered.call()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            if (!answered.call()) {
                service.startCommand(0, start);
            }
        }
        waitFor(answered);
    }

    /** Signs in as uid the way the login stores it, and starts the service as ServiceNavigator does. */
    private void startAs(String uid) {
        if (uid != null) {
            PrefsUtil.putString(app, "uid", uid);
        }
        ServiceNavigator.startLongConnService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        service = Robolectric.buildService(LongConnService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aPushReachesTheAppsHandler() throws Exception {
        StandInState.Account me = server.state.createAccount("push" + System.nanoTime() + "@example.com", "abc12345");
        startAs(me.uid);
        waitForAuth(() -> PrefsUtil.getBoolean(app, "is_push_auth"));
        // the first heartbeat goes out at once
        waitFor(() -> PushOperations.server().heartbeats.containsKey(me.uid));

        AtomicReference<Object> event = new AtomicReference<>();
        Observable<Object> bus = EventBus.getInstance().register("event_flow_has_new_notification");
        bus.subscribe(event::set);
        assertEquals(1, PushOperations.push(me.uid, 2, "comment"));
        waitFor(() -> Boolean.TRUE.equals(event.get()));
        EventBus.getInstance().unregister("event_flow_has_new_notification", bus);

        // a reload order for everybody becomes the app's broadcast
        PushOperations.push(me.uid, 3, "banner");
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.obvolio.radar.tv.ACTION_PUSH_UPDATE_BANNER".equals(i.getAction())));
    }

    @Test
    public void anUnknownUidIsRefusedAndTheServiceIsAskedAgain() throws Exception {
        startAs("99999999");
        waitForAuth(() -> PushOperations.server().auths.contains("99999999:1"));
        waitFor(() -> {
            Intent again = shadowOf(app).peekNextStartedService();
            return again != null && LongConnService.longConnAction.equals(again.getAction());
        });
        assertFalse(PrefsUtil.getBoolean(app, "is_push_auth"));
    }

    @Test
    public void withoutAStoredUidNoConnectionIsMade() throws Exception {
        PrefsUtil.putString(app, "uid", "");
        int before = PushOperations.server().auths.size();
        // the app decides on its IO scheduler: here at once, so the decision is made when the start
        // returns, and a connect it started is waited for
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        startAs(null);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("longPushConnectThread")) {
                t.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MinaPushLongConnManager.isConnected());
        assertEquals(before, PushOperations.server().auths.size());
    }
}
