package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.me.MeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.vending.billing.IInAppBillingService;
import com.obvolio.radar.tv.present.pay.model.PurchaseHelper;
import com.obvolio.radar.tv.service.iab.manager.IabCompletionCallback;
import com.obvolio.radar.tv.service.iab.util.BillingError;
import com.obvolio.radar.tv.service.iab.util.PurchaseData;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J17: buying coins: server order, store purchase, receipt delivered by the server. */
@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {
    private StandInServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private PurchaseHelper helper;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new PurchaseHelper(screen, new IabCompletionCallback() {
            @Override
            public void onCompleted() {
                events.add("delivered");
            }

            @Override
            public void onInitResult(boolean result) {
                events.add("init " + result);
            }

            @Override
            public void onPurchased(PurchaseData purchaseData) {
                events.add("paid");
            }

            @Override
            public void onError(BillingError billingError) {
                events.add("error");
            }
        });
    }

    @Test
    public void unpaidPurchaseGivesNoCoins() throws Exception {
        StandInState.Account me = signedIn(server, "una");
        helper.createOrder("obvolio_coin_1");
        waitFor(() -> events.contains("error"));
        assertFalse(events.contains("paid"));
        assertNull(me.profile.get("coin"));
    }

    @Test
    public void paidPurchaseIsDelivered() throws Exception {
        StandInState.Account me = signedIn(server, "pat");
        IInAppBillingService.getInstance().setPurchase("obvolio_coin_1", "GPA.test-" + me.uid);
        helper.createOrder("obvolio_coin_1");
        waitFor(() -> events.contains("delivered"));
        assertEquals(250, me.profile.get("coin"));
    }
}
