package com.obvolio.radar.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvolio.radar.tv.net.device.DeviceInfo;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** What the parts' tests share about the device. */
public final class TestDevice {
    private TestDevice() {
    }

    /** A device has an ANDROID_ID (Robolectric's has none); the app collects it as at start, and every request form sends it. */
    public static void collect(Context app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "standin-device");
        new DeviceInfo().collect(app);
    }

    /**
     * A device starts the content providers the manifest declares (the Facebook SDK's init provider
     * among them) before the app runs; Robolectric leaves them out.
     */
    public static void startProviders(Context app) {
        try {
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background answers), for at most 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Lays the whole window that holds the view out at the phone's size (360 x 640 dp at xxhdpi,
     * robolectric.properties), as a phone does before a user sees it; a window that wraps its
     * content (a dialog, a pop-up) gets at most that size. Lists hold their shown rows after it.
     */
    public static void layOut(View inWindow) {
        View root = inWindow.getRootView();
        DisplayMetrics screen = root.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams p = root.getLayoutParams();
        root.measure(spec(screen.widthPixels, p == null ? ViewGroup.LayoutParams.MATCH_PARENT : p.width),
                spec(screen.heightPixels, p == null ? ViewGroup.LayoutParams.MATCH_PARENT : p.height));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    private static int spec(int size, int param) {
        return param == ViewGroup.LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
    }

    /**
     * Taps the view as a user can: with its window laid out (and scrolled to the view, as a user
     * scrolls), it must be shown, enabled, have a size and lie inside the window; fails otherwise.
     */
    public static void tap(View view) {
        reachable(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at that position of a list or grid as a user can (see tap). */
    public static void tapItem(AdapterView<?> list, int position) {
        layOut(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " is not laid out", row != null);
        reachable(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void reachable(View view) {
        layOut(view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        layOut(view);
        String name = view.toString();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is not enabled", view.isEnabled());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " lies outside the window", view.getGlobalVisibleRect(new Rect()));
    }
}
