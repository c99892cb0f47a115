/*
 * Walks the email-change screens in order, building each one from the intent the previous one
 * started: VerifyEmailActivity, the password check, SMS verification, then the new address. A
 * wrong password must leave the password screen without starting anything. The accepted password
 * yields a session id that the server keeps in change_keys. The code is read back from the server
 * with sentCode, and the result is checked both on the account and in the server's verify_codes
 * table.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.nextScreen;
import static com.obvolio.radar.tv.me.MeTestSupport.sentCode;
import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.me.MeTestSupport.toast;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.me.ChangeEmailActivity;
import com.obvolio.radar.tv.ui.activity.me.ChangeEmailVerifyPhoneActivity;
import com.obvolio.radar.tv.ui.activity.me.EmailCheckPwdActivity;
import com.obvolio.radar.tv.ui.activity.me.VerifyEmailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Changing the email takes the current password, then an SMS code, then sets the new email. */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailTest {

    @Test
    public void changesTheEmailAfterPasswordAndSmsCode() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "emma");

        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyEmailActivity.class)).setup().get();
        TestDevice.tap(verify.findViewById(R.id.btn_change));
        EmailCheckPwdActivity pwd = Robolectric.buildActivity(EmailCheckPwdActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();

        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("wrong1234");
        TestDevice.tap(pwd.findViewById(R.id.btn_continue));
        waitFor(() -> server.state.calls.contains("changeMailPwd"));
        // Once the server call is seen, idling the main looper runs the reply's handling, so the
        // empty start queue shows that the wrong password started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(pwd).peekNextStartedActivity());

        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("abc12345");
        TestDevice.tap(pwd.findViewById(R.id.btn_continue));
        waitFor(() -> shadowOf(pwd).peekNextStartedActivity() != null);
        Intent next = shadowOf(pwd).getNextStartedActivity();
        assertEquals(ChangeEmailVerifyPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The session id handed to the next screen must be one that the server stored in
        // change_keys.
        assertTrue(server.state.table("change_keys").containsKey(next.getStringExtra("session_id")));

        // then a code by SMS, typed back, and the new email
        ChangeEmailVerifyPhoneActivity phone = Robolectric.buildActivity(ChangeEmailVerifyPhoneActivity.class, next)
                .setup().get();
        ((EditText) phone.findViewById(R.id.et_phone)).setText("5550100200");
        TestDevice.tap(phone.findViewById(R.id.btn_get_code));
        waitFor(() -> "Verify code has been sent".equals(toast()));
        ((EditText) phone.findViewById(R.id.et_code)).setText(sentCode(server, me, "changeMail"));
        TestDevice.tap(phone.findViewById(R.id.btn_submit));
        waitFor(phone::isFinishing);
        // nextScreen(phone) supplies the intent that the new-email screen is built from.
        ChangeEmailActivity change = Robolectric.buildActivity(ChangeEmailActivity.class, nextScreen(phone)).setup().get();
        // nanoTime keeps the new address different from any email used before.
        String email = "emma.new" + System.nanoTime() + "@example.com";
        ((EditText) change.findViewById(R.id.et_email)).setText(email);
        TestDevice.tap(change.findViewById(R.id.btn_submit));
        // The dialog after submit signals that the change finished. After it, the account holds
        // the new email, and the verify_codes entry keyed by the uid plus ":EMAILBIND" is
        // addressed to that email.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(email, me.email);
        assertEquals(email, ((Map<?, ?>) server.state.table("verify_codes").get(me.uid + ":EMAILBIND")).get("to"));
    }
}
