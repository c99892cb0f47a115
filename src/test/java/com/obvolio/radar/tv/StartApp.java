package com.obvolio.radar.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.obvolio.radar.tv.crypto.RsaUtil;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.standin.ImOperations;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.standin.StandInState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * The start command: starts the server stand-in with a signed-up account and the manifest's content
 * providers, opens the launcher (the first-run intro) with App as the application, skips the intro
 * as a user does, follows the activities Splash starts until the home screen,
 * and describes that screen: the activity and its visible views with their id names and texts.
 */
public final class StartApp {
    private StartApp() {
    }

    /** Runs the start and returns the home screen; prints it to out when out is not null. */
    public static Activity run(PrintStream out) throws Exception {
        StandInState.Account account = StartTestSupport.signedIn();
        // the app is built with the deployment's private key for IM tokens; the stand-in server holds its pair
        RsaUtil.PRIVATE_KEY = ImOperations.privateKeyPem();
        StartTestSupport.grantStartPermissions();
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.startProviders(app);
        Activity current = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        if (out != null) {
            out.println("started " + current.getClass().getName() + " as user " + account.uid);
        }
        // the first launch shows the intro; the user skips it and Splash comes
        TestDevice.tap(current.findViewById(R.id.skip));
        current = open(StartTestSupport.nextStarted());
        current = open(StartTestSupport.nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the app's background service runs what the start asked of it (user info, IM token and IM login)
        Intent service;
        while ((service = shadowOf(current.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent() != null
                    && RadarService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(RadarService.class, service).create().startCommand(0, 1);
            }
        }
        StartTestSupport.waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        if (out != null) {
            out.println("screen: " + current.getClass().getName());
            describe(current.getWindow().getDecorView(), current.getResources(), "", out);
            out.println("picture: " + snapshot(current.getWindow().getDecorView(), new File("target/start-app.png")));
        }
        return current;
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Draws the screen into a PNG (a real picture where Robolectric's native graphics runs, e.g.
     * with -Drobolectric.graphicsMode=NATIVE; blank otherwise). Returns the file, or why not.
     */
    static String snapshot(View root, File png) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            png.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            return png.getAbsolutePath();
        } catch (Exception | LinkageError e) {
            return "not drawn (" + e + ")";
        }
    }

    /** One line per visible view: its class, id name and text. */
    static void describe(View view, Resources res, String indent, PrintStream out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(res.getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException generated) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), res, indent + "  ", out);
            }
        }
    }
}
