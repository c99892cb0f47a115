package com.obvolio.radar.tv.account;

import static com.obvolio.radar.tv.TestDevice.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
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

    /** The age that the signed-in user's own profile shows, opened as a user does: the home's Me panel, then a tap on the name. */
    static String shownAge() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.main_me));
        TextView name = home.findViewById(R.id.me_use_name);
        StartTestSupport.waitFor(() -> name.length() > 0);
        tap(name);
        Activity profile = Robolectric.buildActivity(ViewProfileActivity.class, StartTestSupport.nextStarted()).setup().get();
        TextView age = profile.findViewById(R.id.tv_age);
        StartTestSupport.waitFor(() -> age.isShown() && age.length() > 0);
        return age.getText().toString();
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
