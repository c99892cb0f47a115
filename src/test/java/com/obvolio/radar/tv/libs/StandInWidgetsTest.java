package com.obvolio.radar.tv.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caij.rvadapter.a.b;
import com.caij.rvadapter.b_2;
import com.fangxu.library.DragContainer;
import com.fangxu.library.DragListener;
import com.fangxu.library.IDragChecker;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.guest.adapter.GuestListItem;
import com.obvolio.radar.tv.ui.view.RotatingShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's item views and drawers on the working stand-ins, wired as their screens wire them: the
 * guest list rows (caij rvadapter) and the mini card's drag-to-profile footer (DragContainer).
 */
@RunWith(RobolectricTestRunner.class)
public class StandInWidgetsTest {

    @Test
    public void guestRowsShowTheGuestAndReportClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        b<GuestCustomNotificationMessage.Data> adapter = new b<>(activity);
        adapter.a(new GuestListItem(null));
        final int[] clicked = {-1};
        adapter.a(new b_2() {
            @Override
            public void a(View itemView, int position) {
                clicked[0] = position;
            }
        });
        GuestCustomNotificationMessage.Data guest = new GuestCustomNotificationMessage.Data();
        guest.setUid("42");
        guest.setUname("Ana");
        adapter.a(new ArrayList<>(Arrays.asList(guest)));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getChildAt(0);
        assertEquals("Ana", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // not a real user: the certification badge is gone
        assertEquals(View.GONE, row.findViewById(R.id.iv_certification).getVisibility());
        row.performClick();
        assertEquals(0, clicked[0]);
    }

    @Test
    public void dragPastTheFooterThresholdOpensTheProfile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragContainer container = new DragContainer(activity);
        ViewPager pager = new ViewPager(activity);
        container.addView(pager);
        container.setFooterDrawer(new RotatingShapeDrawable.ShapeBuilder(activity, android.R.color.transparent).build());
        container.setIDragChecker(new IDragChecker() {
            @Override
            public boolean a(View target) {
                return target instanceof ViewPager;
            }
        });
        final boolean[] opened = new boolean[1];
        container.setDragListener(new DragListener() {
            @Override
            public void a() {
                opened[0] = true;
            }
        });
        activity.setContentView(container);
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1200);
        float threshold = 100 * activity.getResources().getDisplayMetrics().density;

        // a short drag stays under the footer's threshold
        drag(container, threshold);
        assertFalse(opened[0]);
        // the content moves half as far as the finger, so four thresholds of finger pass it
        drag(container, 4 * threshold);
        assertTrue(opened[0]);
        assertEquals(0f, pager.getTranslationX(), 0f);
    }

    private static void drag(View view, float distance) {
        long t = SystemClock.uptimeMillis();
        float startX = 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, startX, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, startX - 40, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, startX - distance, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, startX - distance, 600, 0));
    }
}
