/*
 * Tests the coin shop that the Me panel opens. Each test gets a fresh StandInServer with a user
 * signed in and logged in to IM. The shop and packs fields are set by openShop and read by the
 * tests and by newestOrderStatus, so openShop must run first. Purchases go through the
 * IInAppBillingService instance: with no purchase set, the order stays incomplete; with one set,
 * the coins reach the profile and the shop's total. An undelivered order kept in IabOrderDao is
 * resent when the shop opens.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.imLogin;
import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.dao.IabOrderDao;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.me.RechargeHistoryActivity;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The coin shop as the Me panel opens it: the server's packs, the store purchase, the delivery
 * the server tells over IM, the recharge history; a stored undelivered purchase is sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {
    private StandInServer server;
    private StandInState.Account me;
    private RechargeStarCoinActivity shop;
    private RecyclerView packs;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        me = signedIn(server, "cora");
        // IM login happens before any shop opens, so the delivery message can reach the app.
        imLogin(me);
    }

    private void openShop() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        TestDevice.tap(main.findViewById(R.id.me_star_coin));
        shop = Robolectric.buildActivity(RechargeStarCoinActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        packs = shop.findViewById(R.id.recyclerview_star_coin);
        // Waits both for rows and for a logged getCoin call, so the packs on screen are the ones
        // the server sent.
        waitFor(() -> packs.getChildCount() > 0 && server.state.calls.contains("getCoin"));
        TestDevice.layOut(packs);
        // The first pack must read "250 coins", the amount the paid test later expects in the
        // balance.
        assertEquals("250 coins", ((TextView) packs.getChildAt(0).findViewById(R.id.recharge_star_coin)).getText().toString());
    }

    /** The status of the newest order in the recharge history that the shop opens. */
    private String newestOrderStatus() throws Exception {
        // The navigation bar's right text opens the history; the intent it starts is built into
        // RechargeHistoryActivity.
        TestDevice.tap(((NavigationView) shop.findViewById(R.id.navigation)).getRightTv());
        RechargeHistoryActivity history = Robolectric.buildActivity(RechargeHistoryActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        RecyclerView orders = history.findViewById(R.id.recharge_recyclerview);
        waitFor(() -> orders.getChildCount() > 0);
        TestDevice.layOut(orders);
        return ((TextView) orders.getChildAt(0).findViewById(R.id.recharge_status)).getText().toString();
    }

    @Test
    public void unpaidPurchaseGivesNoCoins() throws Exception {
        openShop();
        // No purchase is set on the billing service, so after checkout the order reads incomplete.
        // The profile never gets a coin entry, which is why null is expected rather than 0.
        TestDevice.tap(packs.getChildAt(0));
        waitFor(() -> server.state.calls.contains("/iab/checkout"));
        assertEquals(shop.getString(R.string.recharge_incomplete), newestOrderStatus());
        assertNull(me.profile.get("coin"));
    }

    @Test
    public void paidPurchaseIsDeliveredAndTheBalanceUpdates() throws Exception {
        openShop();
        // The purchase for obvolio_coin_1 is set before the tap on row 0, the 250-coin pack, so
        // checkout finds it; its token includes the user's uid.
        IInAppBillingService.getInstance().setPurchase("obvolio_coin_1", "GPA.test-" + me.uid);
        TestDevice.tap(packs.getChildAt(0));
        TextView total = shop.findViewById(R.id.tv_total_coins);
        // getText returns a CharSequence, so contentEquals compares it without converting it
        // first.
        waitFor(() -> "250".contentEquals(total.getText()));
        assertEquals(250, me.profile.get("coin"));
        assertEquals(shop.getString(R.string.recharge_complete), newestOrderStatus());
    }

    @Test
    public void storedUndeliveredPurchaseIsSentAgain() throws Exception {
        // The server's order o1 and the local record share the order id and product, and both are
        // marked undelivered.
        server.state.table("orders").put("o1", StandInServer.obj("orderid", "o1", "productId", "obvolio_coin_2",
                "uid", me.uid, "delivered", false));
        IabSuccessInfo kept = new IabSuccessInfo();
        kept.setUid(me.uid);
        kept.setOrderId("o1");
        kept.setProductId("obvolio_coin_2");
        kept.setOrderJson("{\"productId\":\"obvolio_coin_2\"}");
        // An isDelivery of 0 is what the query below looks for, so the record counts as pending
        // until it has been resent.
        kept.setIsDelivery(0);
        IabOrderDao dao = new IabOrderDao(App.getAppContext());
        dao.save(kept);
        openShop();
        // Integer.valueOf(500).equals tolerates a missing coin entry while polling. The wait ends
        // only when the balance is 500 and no local record with is_delivery 0 is left.
        waitFor(() -> Integer.valueOf(500).equals(me.profile.get("coin")) && dao.queryByField("is_delivery", 0).isEmpty());
    }
}
