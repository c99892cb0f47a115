package com.obvolio.radar.tv.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.dao.IabOrderDao;
import com.obvolio.radar.tv.partner.adapter.MemberAdapter;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.present.delivery.DeliveryPresenter;
import com.obvolio.radar.tv.present.delivery.DeliveryView;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The served libraries' real classes under the app: the partner member list binds its rows with
 * ButterKnife's generated bindings and loads each portrait with Glide, and the delivery presenter's
 * Rx chain reads the stored purchases on RxJava's io scheduler and answers on RxAndroid's main one.
 */
@RunWith(RobolectricTestRunner.class)
public class ServedLibrariesTest {

    @Test
    public void memberListBindsRowsAndLoadsPortraits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MemberAdapter adapter = new MemberAdapter(activity);
        Gson gson = new Gson();
        adapter.setMembers(new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"uid\":\"7\",\"name\":\"Mia\",\"userImg\":\"http://127.0.0.1:9/a.jpg\"}", MemberBean.class),
                gson.fromJson("{\"uid\":\"8\",\"name\":\"Leo\",\"userImg\":\"http://127.0.0.1:9/b.jpg\"}", MemberBean.class))));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        // the holder's fields are bound by its generated ButterKnife binding; bindMember fills them
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        assertEquals("Mia", ((TextView) row.itemView.findViewById(R.id.tv_member_name)).getText().toString());
        View portrait = row.itemView.findViewById(R.id.iv_portrait);
        Object tag = portrait.getTag(R.id.glide_view_tag_id) != null ? portrait.getTag(R.id.glide_view_tag_id) : portrait.getTag();
        assertTrue("Glide keeps its request on the portrait", tag instanceof Request);
    }

    @Test
    public void deliveryPresenterShowsOnlyUndeliveredPurchases() throws Exception {
        IabOrderDao dao = new IabOrderDao(App.getAppContext());
        dao.save(purchase("order-1", 0));
        dao.save(purchase("order-2", 1));
        final List<List<IabSuccessInfo>> shown = new ArrayList<>();
        DeliveryPresenter presenter = new DeliveryPresenter(dao, new DeliveryView() {
            @Override
            public void showDeliveries(List<IabSuccessInfo> successInfos) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                shown.add(successInfos);
            }

            @Override
            public void onAuthError() {
            }
        });

        presenter.initSubscriptions();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, shown.size());
        assertEquals(1, shown.get(0).size());
        assertEquals("order-1", shown.get(0).get(0).getOrderId());
    }

    private static IabSuccessInfo purchase(String orderId, int delivered) {
        IabSuccessInfo info = new IabSuccessInfo();
        info.setUid("7");
        info.setProductId("coins_100");
        info.setOrderId(orderId);
        info.setIsDelivery(delivered);
        return info;
    }
}
