package com.obvolio.radar.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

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
}
