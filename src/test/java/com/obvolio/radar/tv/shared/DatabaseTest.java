/*
 * Writes to the two ORMLite databases through the app's own data-access classes and reads the
 * records back, using Robolectric's application context. One test follows a purchase record from
 * undelivered to delivered through IabOrderDao. The other stores a user with nested detail,
 * location and title objects through DbUserManager and checks that they come back together.
 */
package com.obvolio.radar.tv.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obvolio.radar.tv.bean.me.MeDetail;
import com.obvolio.radar.tv.bean.me.MeLocation;
import com.obvolio.radar.tv.dao.IabOrderDao;
import com.obvolio.radar.tv.db.DbUserManager;
import com.obvolio.radar.tv.service.bean.UserTitleBean;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The two ORMLite databases on the device: sqlite-test.db (purchases) and user_info.db (users). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void purchaseStaysUndeliveredUntilMarked() {
        IabOrderDao orders = new IabOrderDao(app);
        IabSuccessInfo info = new IabSuccessInfo();
        info.setUid("42");
        info.setProductId("coins_100");
        info.setOrderId("o-1");
        // 0 marks the order as not yet delivered, which is what the is_delivery 0 query looks for.
        info.setIsDelivery(0);
        orders.save(info);

        List<IabSuccessInfo> pending = orders.queryByField("is_delivery", 0);
        assertEquals(1, pending.size());
        assertEquals("coins_100", pending.get(0).getProductId());

        // Keyed by order id: is_delivery becomes 1, so the pending query turns up empty while the
        // row itself remains.
        orders.markDelivered("o-1");
        assertEquals(0, orders.queryByField("is_delivery", 0).size());
        assertEquals(1, orders.queryByField("order_id", "o-1").get(0).getIsDelivery());
    }

    @Test
    public void userIsCachedWithItsTitles() {
        // Null for an uncached uid; this also shows the test starts with no user 42.
        assertNull(DbUserManager.fetchUser(app, "42"));
        UserInfoBean user = new UserInfoBean();
        user.setUid("42");
        user.setName("Ann");
        MeDetail detail = new MeDetail();
        detail.setBooks(Arrays.asList("Dune"));
        user.setMeDetail(detail);
        // An empty MeLocation gives the user a location object; only the name, the title and the
        // books are compared afterwards.
        user.setMeLocation(new MeLocation());
        UserTitleBean title = new UserTitleBean();
        title.setTitleId("t1");
        title.setTitleName("Star");
        title.setUsed("1");
        user.setUserTitleLists(Collections.singletonList(title));
        DbUserManager.saveUser(app, user);

        // fetchUser returns a map that holds the user object under the key user.
        Map<String, Object> cached = DbUserManager.fetchUser(app, "42");
        UserInfoBean back = (UserInfoBean) cached.get("user");
        assertEquals("Ann", back.getName());
        assertEquals("Star", back.getUserTitleLists().get(0).getTitleName());
        assertEquals(Collections.singletonList("Dune"), back.getMeDetail().getBooks());
    }
}
