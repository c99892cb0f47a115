package com.obvolio.radar.tv.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.location.LocationView;
import com.obvolio.radar.tv.service.location.baidu.BaiduLocationPresent;
import com.obvolio.radar.tv.ui.animation.firework.ParticlesGift;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's callers of the working stand-ins: the recycler list dialog's divider (FlexibleDivider),
 * the Baidu location presenter fed by Android's location, and the firework gift's particles
 * (Leonids).
 */
@RunWith(RobolectricTestRunner.class)
public class StandInCallersTest {

    @Test
    public void listDialogPutsADividerUnderARow() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Dialog dialog = DialogUtil.createRecyclerListDialog(activity, "Report", new String[]{"Spam", "Abuse", "Other"},
                null, "Cancel", null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, list.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();

        // the first row is followed by another, so it gets the 0.66 dp divider gap below it
        Rect first = new Rect();
        list.getItemDecorationAt(0).getItemOffsets(first, list.getChildAt(0), list, new RecyclerView.State());
        assertEquals(ScreenUtils.dpToPx(activity, 0.66f), first.bottom);
        assertEquals(0, first.top);
    }

    @Test
    public void baiduPresenterReportsTheDevicesFix() {
        Application app = (Application) App.getAppContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        final List<LocationInfo> received = new ArrayList<>();
        BaiduLocationPresent presenter = new BaiduLocationPresent(app, new LocationView() {
            @Override
            public void onLocationReceived(LocationInfo location) {
                received.add(location);
            }

            @Override
            public void onLocationFailed() {
            }
        });

        presenter.requestLocation(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(48.85, received.get(0).getLatitude(), 1e-9);
        assertEquals(2.35, received.get(0).getLongitude(), 1e-9);
    }

    @Test
    public void fireworkGiftDrawsParticlesAndEnds() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ParticlesGift gift = new ParticlesGift(activity);
        activity.setContentView(gift, new ViewGroup.LayoutParams(1080, 1920));
        gift.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        gift.layout(0, 0, 1080, 1920);
        final boolean[] ended = new boolean[1];
        gift.addInterpolator(new AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                ended[0] = true;
            }
        });

        gift.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue("the bursts add their particle views", gift.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ended[0]);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
