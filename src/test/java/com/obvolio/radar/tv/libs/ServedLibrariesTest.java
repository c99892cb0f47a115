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
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.adapter.MemberAdapter;
import com.obvolio.radar.tv.partner.bean.MemberBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The served libraries' real classes under the app: the partner member list binds its rows with
 * ButterKnife's generated bindings and loads each portrait with Glide.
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
                gson.fromJson("{\"uid\":\"7\",\"name\":\"Mia\",\"userImg\":\"http://img.example/a.jpg\"}", MemberBean.class),
                gson.fromJson("{\"uid\":\"8\",\"name\":\"Leo\",\"userImg\":\"http://img.example/b.jpg\"}", MemberBean.class))));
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
}
