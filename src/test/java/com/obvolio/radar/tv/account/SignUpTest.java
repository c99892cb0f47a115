/*
 * Drives sign-up from Splash's sign-up button through RegisterEmailPwdActivity and
 * RegisterProfileActivity, checking the result against StandInServer's stored account. The first
 * screen's submit only moves on after the server's email check has replied, so the tap is retried
 * until an activity starts. The profile screen is then built from that intent, filled with a name
 * and a birthday, and submitted. The server must hold the account with its password, the prefs
 * must hold its token and uid, SetPictureActivity must come next, and the shown age must match the
 * birthday. A second test shows that typing a taken email alone brings up an error toast.
 */
package com.obvolio.radar.tv.account;

import static com.obvolio.radar.tv.account.AccountTestSupport.fromSplash;
import static com.obvolio.radar.tv.account.AccountTestSupport.lastToast;
import static com.obvolio.radar.tv.account.AccountTestSupport.shownAge;
import static com.obvolio.radar.tv.account.AccountTestSupport.type;
import static com.obvolio.radar.tv.account.AccountTestSupport.unique;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.login.RegisterEmailPwdActivity;
import com.obvolio.radar.tv.ui.activity.login.RegisterProfileActivity;
import com.obvolio.radar.tv.ui.activity.login.SetPictureActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;

/** Sign up from Splash's "Sign up" button: email and password, then the profile. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    private RegisterEmailPwdActivity openSignUp() {
        // The intent Splash's sign-up button fires is asserted to open RegisterEmailPwdActivity,
        // then reused to build it.
        Intent intent = fromSplash(R.id.sign_up_bt);
        assertEquals(RegisterEmailPwdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterEmailPwdActivity.class, intent).setup().get();
    }

    @Test
    public void signUpCreatesTheAccountAndLogsIn() throws Exception {
        final String email = unique("cat");
        final RegisterEmailPwdActivity first = openSignUp();
        type(first, R.id.edit_register_email, email);
        type(first, R.id.edit_register_password, "abc12345");
        // submit goes on once the server's email check has answered
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll taps again, because taps made before the email check replies do not move
            // on.
            tap(first.findViewById(R.id.submit_bt));
            next[0] = shadowOf(first).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(RegisterProfileActivity.class.getName(), next[0].getComponent().getClassName());

        // The profile screen is built from the started intent, so whatever the first screen put in
        // it reaches this activity.
        final RegisterProfileActivity profile = Robolectric.buildActivity(RegisterProfileActivity.class, next[0]).setup().get();
        // its title heads the screen and the birthday row's icon shows a picture
        assertTrue(((ViewGroup) profile.findViewById(R.id.root)).getChildAt(0) == profile.findViewById(R.id.title)
                && ((ImageView) profile.findViewById(R.id.iv_icon_birthday)).getDrawable() != null);
        // The remainder keeps at most five digits, for example "cat42817", so each run types a
        // different user name.
        type(profile, R.id.edit_register_user_name, "cat" + (System.nanoTime() % 100000));
        // The app's picker wraps an Android DatePicker as its first child. updateDate counts
        // months from zero, so 4 is May, and the age check below uses LocalDate.of(1990, 5, 12).
        ics.datepicker.DatePicker picker = profile.findViewById(R.id.date_picker);
        ((android.widget.DatePicker) picker.getChildAt(0)).updateDate(1990, 4, 12);
        tap(profile.findViewById(R.id.register_submit_bt));
        // The profile screen finishes once registration and login have gone through, so the checks
        // below run after that.
        waitFor(profile::isFinishing);

        // byEmail finds the account the sign-up created, so assertNotNull shows the server
        // received it.
        StandInState.Account account = server.state.byEmail(email);
        assertNotNull(account);
        // The password stored is exactly what was typed on the first screen.
        assertEquals("abc12345", account.password);
        // Sign-up logs the user in, storing the new account's token and uid as a login does.
        assertEquals(account.token, PrefsUtil.getString(profile, "token"));
        assertEquals(account.uid, PrefsUtil.getString(profile, "uid"));
        assertEquals(SetPictureActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // the new user's profile shows the age of the birthday turned on the picker
        assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 5, 12), LocalDate.now()).getYears()), shownAge());
    }

    @Test
    public void takenEmailIsRefused() throws Exception {
        String email = unique("dan");
        server.state.createAccount(email, "abc12345");
        RegisterEmailPwdActivity first = openSignUp();
        type(first, R.id.edit_register_email, email);
        // No submit is tapped, because entering the email alone is enough to produce the error.
        final String expected = first.getString(R.string.Account_already_exists);
        // The toast appears only after the server's email check replies, so it is polled for.
        waitFor(() -> expected.equals(lastToast()));
    }
}
