package com.obvolio.radar.tv.account;

import static com.obvolio.radar.tv.account.AccountTestSupport.fromSplash;
import static com.obvolio.radar.tv.account.AccountTestSupport.lastToast;
import static com.obvolio.radar.tv.account.AccountTestSupport.type;
import static com.obvolio.radar.tv.account.AccountTestSupport.unique;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.login.ForgetPasswordActivity;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Ask for a password email from the login screen's "forgot password" link. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    private ForgetPasswordActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromSplash(R.id.login_bt)).setup().get();
        tap(login.findViewById(R.id.forget_password));
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void passwordEmailIsRecorded() throws Exception {
        // unique adds a nanosecond stamp, so the address is new to the server's state.
        final String email = unique("eve");
        final StandInState.Account account = server.state.createAccount(email, "abc12345");
        ForgetPasswordActivity screen = open();
        type(screen, R.id.edit, email);
        tap(screen.findViewById(R.id.submit_bt));
        final Map<String, Map<String, Object>> sent = server.state.table("sent_emails");
        // Waits for a shown dialog before reading the table; waitFor idles the main looper every
        // 20 ms and fails after 30 s.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        boolean found = false;
        for (Map<String, Object> mail : sent.values()) {
            // The |= keeps found true once any row goes to this email with this account's uid.
            found |= email.equals(mail.get("to")) && account.uid.equals(mail.get("uid"));
        }
        assertEquals(true, found);
    }

    @Test
    public void unknownEmailShowsAccountDoesNotExist() throws Exception {
        ForgetPasswordActivity screen = open();
        type(screen, R.id.edit, unique("nobody"));
        tap(screen.findViewById(R.id.submit_bt));
        final String expected = screen.getString(R.string.account_does_not_exist);
        // The expected text comes from the app's own string resource rather than fixed wording;
        // any other toast text keeps the wait going until the 30 s limit fails it.
        waitFor(() -> expected.equals(lastToast()));
    }
}
