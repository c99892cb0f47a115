/*
 * Drives LoginActivity the way a user does and checks each outcome against StandInServer.
 * openLogin takes the intent that Splash's login button fires, asserts it targets LoginActivity,
 * and builds the activity from that same intent. Each test types into the user_id and password
 * fields and taps login_submit_bt. Success shows as the activity finishing, the account's token
 * and uid in PrefsUtil, and MainActivity as the next activity started. A failure shows as a toast
 * while the activity stays open. The malformed-email case also inspects the server's call log.
 */
package com.obvolio.radar.tv.account;

import static com.obvolio.radar.tv.account.AccountTestSupport.fromSplash;
import static com.obvolio.radar.tv.account.AccountTestSupport.lastToast;
import static com.obvolio.radar.tv.account.AccountTestSupport.type;
import static com.obvolio.radar.tv.account.AccountTestSupport.unique;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in with email and password, from Splash's "Log in" button. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A server is started before each test, so every test creates the accounts it logs in
        // with.
        server = StandInServer.start();
    }

    private LoginActivity openLogin() {
        Intent intent = fromSplash(R.id.login_bt);
        // Fails early if Splash's button ever starts another screen; building from the same intent
        // keeps any extras Splash puts on it.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views exist before
        // typing.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void registeredAccountReachesHomeAndSavesSession() throws Exception {
        String email = unique("ann");
        // The returned Account holds the token and uid the server issues, which the session in
        // prefs must match.
        StandInState.Account account = server.state.createAccount(email, "abc12345");
        final LoginActivity login = openLogin();
        type(login, R.id.user_id, email);
        type(login, R.id.password, "abc12345");
        ViewGroup submit = login.findViewById(R.id.login_submit_bt); // the button shows: a background and its word
        assertTrue(submit.getBackground() != null && "Log in".equals(((TextView) submit.getChildAt(0)).getText().toString()));
        tap(submit);
        // The activity only finishes on the success path, so waiting for isFinishing is waiting
        // for the login reply to be handled.
        waitFor(login::isFinishing);

        // The session is stored under the keys "token" and "uid".
        assertEquals(account.token, PrefsUtil.getString(login, "token"));
        assertEquals(account.uid, PrefsUtil.getString(login, "uid"));
        // getNextStartedActivity returns the intent the activity started, here the home screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addressOnALongTopLevelDomainLogsIn() throws Exception {
        // A top-level domain as long as "photography" must pass the app's email check. nanoTime
        // makes the address new on each run.
        String email = "kay" + System.nanoTime() + "@studio.photography";
        StandInState.Account account = server.state.createAccount(email, "abc12345");
        final LoginActivity login = openLogin();
        type(login, R.id.user_id, email);
        type(login, R.id.password, "abc12345");
        tap(login.findViewById(R.id.login_submit_bt));
        waitFor(login::isFinishing);
        assertEquals(account.token, PrefsUtil.getString(login, "token"));
    }

    @Test
    public void wrongPasswordShowsPasswordError() throws Exception {
        String email = unique("bob");
        server.state.createAccount(email, "abc12345");
        final LoginActivity login = openLogin();
        type(login, R.id.user_id, email);
        type(login, R.id.password, "wrong999");
        tap(login.findViewById(R.id.login_submit_bt));
        final String expected = login.getString(R.string.password_error);
        // The error arrives as a toast once the server answers, so the test polls lastToast
        // instead of reading it once.
        waitFor(() -> expected.equals(lastToast()));
        // A failed login leaves the activity open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void unknownAccountShowsAccountDoesNotExist() throws Exception {
        final LoginActivity login = openLogin();
        type(login, R.id.user_id, unique("nobody"));
        type(login, R.id.password, "abc12345");
        tap(login.findViewById(R.id.login_submit_bt));
        final String expected = login.getString(R.string.account_does_not_exist);
        waitFor(() -> expected.equals(lastToast()));
    }

    @Test
    public void malformedEmailIsRefusedBeforeAnyRequest() {
        LoginActivity login = openLogin();
        // The number of calls is recorded first, so only requests made after this point are
        // examined below.
        int calls = server.state.calls.size();
        type(login, R.id.user_id, "not-an-email");
        type(login, R.id.password, "abc12345");
        tap(login.findViewById(R.id.login_submit_bt));
        // Running the main looper's queued work lets the toast appear before it is read, with no
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.email_format_error), lastToast());
        // The request log gains no "login" entry, so the format check stops the request before it
        // is sent.
        assertFalse(server.state.calls.subList(calls, server.state.calls.size()).contains("login"));
    }
}
