package com.obvolio.radar.tv.account;

import static com.obvolio.radar.tv.TestDevice.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;

import org.robolectric.Robolectric;

/** What the account tests share: the Splash way in, typing, and waiting for the stand-in's answer. */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /**
     * Opens Splash as a new user sees it, allows the permissions it asks for (its buttons show after
     * the answer) and taps one of its buttons; returns the intent it starts.
     */
    static Intent fromSplash(int buttonId) {
        StartTestSupport.grantStartPermissions();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(splash.findViewById(buttonId));
        return shadowOf(splash).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((LoginRegisterEditText) activity.findViewById(id)).getEditText().setText(text);
    }

    static String unique(String name) {
        return name + System.nanoTime() + "@example.com";
    }

    /** The text of the last toast the app showed (ToastUtil2 puts it in tips_activity). */
    static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return ((android.widget.TextView) toast.getView().findViewById(R.id.tips_activity)).getText().toString();
    }
}
