/*
 * Checks both sides of the Retrofit request form against StandInServer: a promotion fetch that
 * succeeds with an empty token, and a getRelation call that fails with AuthException. The event
 * table gets a single activity whose show window runs from a minute ago to an hour ahead, so the
 * fetched event counts as on. Results arrive through callbacks. Each is parked in a one-slot
 * array, and waitUntil pumps the main looper until the slot is filled.
 */
package com.obvolio.radar.tv.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.bean.EventResponse;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.AuthException;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import rx.Subscriber;

/**
 * The Retrofit form: "showActivity" may go out with no login, any other method can't; the
 * promotion event it brings is on while now lies in an activity's show window.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eventLoadsWithoutLoginAndIsOnInsideItsWindow() throws Exception {
        // An empty token means no login; the event fetch must still succeed.
        PrefsUtil.putString(app, "token", "");
        TestDevice.collect(app);
        // Epoch seconds: the window runs from now-60 to now+3600, one minute back to one hour
        // ahead.
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> event = StandInServer.start().state.table("promotion_event");
        event.put("act_conf", Collections.singletonList(StandInServer.obj("act_name", "sale", "show_type", "1",
                "act_start_showtime", now - 60, "act_end_showtime", now + 3600)));

        final EventResponse[] got = new EventResponse[1];
        PromotionManager.fetchEventInfo(new PromotionManager.FetchCallback() {
            @Override
            public void onFetchSuccess(EventResponse response) {
                got[0] = response;
            }

            @Override
            public void onFetchError() {
            }
        });
        waitUntil(got);

        assertTrue(got[0].isSuccessful());
        assertTrue(PromotionManager.isCachedEventOn());
        assertTrue(PromotionManager.isStoredEventOn());
        // The sole activity, named sale with show_type 1, must count as the pay act.
        assertTrue(PromotionManager.isChristmasPayAct(PromotionManager.getFirstActivity(got[0])));
        // 3725 seconds = 3600 + 120 + 5, that is 1 h 2 min 5 s, formatted as 01:02:05.
        assertEquals("01:02:05", PromotionManager.formatCountdown(3725));

        final Throwable[] error = new Throwable[1];
        // getRelation needs a login; with the empty token set above, it must fail.
        ObvoLioApi.ApiFactory.getInstance().getRelation("getRelation", "1").subscribe(new Subscriber<RelationResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                error[0] = e;
            }

            @Override
            public void onNext(RelationResponse relationResponse) {
            }
        });
        waitUntil(error);
        assertTrue(String.valueOf(error[0]), error[0] instanceof AuthException);
        // The server never recorded getRelation, so the refusal came from the app before anything
        // was sent.
        assertFalse(StandInServer.get().state.calls.contains("getRelation"));
    }

    /**
     * Polls for up to 15 s, advancing the main looper by 50 ms each round so posted callbacks run,
     * and fails with timed out if the slot is still null.
     */
    private static void waitUntil(Object[] slot) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (slot[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", slot[0] != null);
    }
}
