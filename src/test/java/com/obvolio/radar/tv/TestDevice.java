package com.obvolio.radar.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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
     * scrolls), it must be shown, enabled, have a size and lie inside the window; then a finger goes
     * down and up at its centre, and a view with a click listener must get the click, not a layer
     * that covers it. Fails otherwise.
     */
    public static void tap(View view) {
        reachable(view);
        View.OnClickListener own = clickListener(view);
        boolean[] clicked = {own == null};
        View.OnClickListener counting = v -> {
            clicked[0] = true;
            own.onClick(v);
        };
        if (own != null) {
            view.setOnClickListener(counting);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (own != null && clickListener(view) == counting) {
            view.setOnClickListener(own);
        }
        assertTrue(view + " is covered by " + topAt(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2),
                clicked[0]);
    }

    /** The last drawn shown view that can be clicked and holds that point of the window (for the failure message). */
    private static View topAt(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View hit = topAt(g.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        Rect r = new Rect();
        return v.isClickable() && v.getGlobalVisibleRect(r) && r.contains(x, y) ? v : null;
    }

    private static View.OnClickListener clickListener(View view) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            if (listeners == null) {
                return null;
            }
            java.lang.reflect.Field click = listeners.getClass().getDeclaredField("mOnClickListener");
            click.setAccessible(true);
            return (View.OnClickListener) click.get(listeners);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
