/*
 * Runs the step-by-step sign-up screens in sequence. Each screen is built from the intent the one
 * before it started: SetEmailActivity, then SetPasswordActivity, SetNickNameActivity,
 * SetGenderActivity, SetBirthdayActivity, and finally SetPictureActivity. The account is created
 * on StandInServer, and its token is saved, once the password step is submitted. After that, the
 * nickname, skipped gender and birthday steps must still lead to the picture screen, with an age
 * matching the birthday. A separate test checks that the single-form SignUpActivity shows a format
 * error in its own error text view.
 */
package com.obvolio.radar.tv.account;

import static com.obvolio.radar.tv.account.AccountTestSupport.shownAge;
import static com.obvolio.radar.tv.account.AccountTestSupport.type;
import static com.obvolio.radar.tv.account.AccountTestSupport.unique;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.login.SetBirthdayActivity;
import com.obvolio.radar.tv.ui.activity.login.SetEmailActivity;
import com.obvolio.radar.tv.ui.activity.login.SetGenderActivity;
import com.obvolio.radar.tv.ui.activity.login.SetNickNameActivity;
import com.obvolio.radar.tv.ui.activity.login.SetPasswordActivity;
import com.obvolio.radar.tv.ui.activity.login.SetPictureActivity;
import com.obvolio.radar.tv.ui.activity.login.SignUpActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.Period;

/** The step-by-step sign-up (nothing in the app starts it, so it is started by intent). */
@RunWith(RobolectricTestRunner.class)
public class SignUpWizardTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @Test
    public void emailThenPasswordCreatesTheAccount() throws Exception {
        final String email = unique("jo");
        // Built from an explicit intent, since no screen in the app starts it.
        final SetEmailActivity first = Robolectric.buildActivity(SetEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetEmailActivity.class)).setup().get();
        // All of the wizard screens use R.id.edit for their input and R.id.submit_bt for their
        // button.
        type(first, R.id.edit, email);
        tap(first.findViewById(R.id.submit_bt));
        final Intent[] next = new Intent[1];
        // The assignment inside the condition stores the started intent, so next[0] holds it once
        // the wait ends.
        waitFor(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
        assertEquals(SetPasswordActivity.class.getName(), next[0].getComponent().getClassName());

        final SetPasswordActivity second = Robolectric.buildActivity(SetPasswordActivity.class, next[0]).setup().get();
        type(second, R.id.edit, "abc12345");
        tap(second.findViewById(R.id.submit_bt));
        // Because && short-circuits, getNextStartedActivity is only polled once the account
        // exists. Robolectric's getNextStartedActivity removes the intent it returns, so it is not
        // consumed by an earlier poll.
        waitFor(() -> server.state.byEmail(email) != null && (next[0] = shadowOf(second).getNextStartedActivity()) != null);
        StandInState.Account account = server.state.byEmail(email);
        assertNotNull(account);
        // The password step saves the new account's session under "token".
        assertEquals(account.token, PrefsUtil.getString(second, "token"));

        // the wizard goes on: a nickname, the gender skipped, then a birthday turned on the picker and Sign up
        final SetNickNameActivity nick = Robolectric.buildActivity(SetNickNameActivity.class, next[0]).setup().get();
        type(nick, R.id.edit, "Jo");
        tap(nick.findViewById(R.id.submit_bt));
        waitFor(() -> (next[0] = shadowOf(nick).getNextStartedActivity()) != null);
        SetGenderActivity gender = Robolectric.buildActivity(SetGenderActivity.class, next[0]).setup().get();
        // Skipping the gender step still moves on to the birthday step.
        tap(gender.findViewById(R.id.skip_set_info_layout));
        // The next intent is read at once, without waiting, so the skip tap must start the
        // birthday screen itself.
        final SetBirthdayActivity birthday = Robolectric.buildActivity(SetBirthdayActivity.class,
                shadowOf(gender).getNextStartedActivity()).setup().get();
        ((android.widget.DatePicker) ((ViewGroup) birthday.findViewById(R.id.date_picker)).getChildAt(0)).updateDate(2000, 2, 5);
        // The picker above was set with a zero-based month, so 2 is March and the age check uses
        // LocalDate.of(2000, 3, 5).
        tap(birthday.findViewById(R.id.submit_bt));
        waitFor(() -> (next[0] = shadowOf(birthday).getNextStartedActivity()) != null);
        // The birthday step is the last one before the picture screen.
        assertEquals(SetPictureActivity.class.getName(), next[0].getComponent().getClassName());
        // the new user's profile shows the age of the birthday turned on the picker
        assertEquals(String.valueOf(Period.between(LocalDate.of(2000, 3, 5), LocalDate.now()).getYears()), shownAge());
    }

    @Test
    public void singleFormRefusesAMalformedEmail() {
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class)).setup().get();
        type(form, R.id.user_id, "not-an-email");
        type(form, R.id.password, "abc12345");
        // The result is read right after the tap, without waitFor, so the format check runs on the
        // tap itself and sends nothing.
        tap(form.findViewById(R.id.register_submit_bt));
        // This form shows its error in register_error_tips rather than as a toast.
        assertEquals(form.getString(R.string.email_format_error),
                ((TextView) form.findViewById(R.id.register_error_tips)).getText().toString());
    }
}
