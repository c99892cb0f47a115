/*
 * Drives the whole change-phone flow through four screens in order, building each next activity
 * from the intent the previous one started, and judges the result on the server's account state.
 * The account starts with a US phone whose phone_status is 1. The old-phone screen takes a code
 * sent to the old phone, the password screen takes the password, and the last screen takes a new
 * number and its code. The test ends once the server's profile holds the new number with
 * phone_status still 1.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.sentCode;
import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.ui.activity.me.ChangePhoneVerifyPhoneActivity;
import com.obvolio.radar.tv.ui.activity.me.PhoneCheckPwdActivity;
import com.obvolio.radar.tv.ui.activity.me.VerifyPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changing a verified phone takes a code to the old phone, the password, then a code to the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    @Test
    public void changesTheVerifiedPhone() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "phil");
        // These three values set up the verified phone the class comment describes, and the final
        // assertion checks that phone_status keeps the value 1 after the change.
        me.profile.put("phone", "5550100300");
        me.profile.put("phone_country", "US");
        me.profile.put("phone_status", 1);

        AccountSettingActivity security = Robolectric.buildActivity(AccountSettingActivity.class,
                AccountSettingActivity.newIntent(RuntimeEnvironment.getApplication(), me.uid)).setup().get();
        // The phone row is tapped only once rl_content is visible, that is, after the screen has
        // shown its content.
        waitFor(() -> security.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
        TestDevice.tap(security.findViewById(R.id.rl_phone));
        VerifyPhoneActivity old = Robolectric.buildActivity(VerifyPhoneActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        // The slot tells sentCode which of the server's sent codes to read back, so the old
        // phone's code and the new phone's code are kept apart.
        sendAndType(old, server, me, "changePhoneOld");
        TestDevice.tap(old.findViewById(R.id.btn_change));
        // The peek waits without taking the intent, so the next statement can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(old).peekNextStartedActivity() != null);

        PhoneCheckPwdActivity pwd = Robolectric.buildActivity(PhoneCheckPwdActivity.class,
                shadowOf(old).getNextStartedActivity()).setup().get();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("abc12345");
        TestDevice.tap(pwd.findViewById(R.id.btn_continue));
        waitFor(() -> shadowOf(pwd).peekNextStartedActivity() != null);

        ChangePhoneVerifyPhoneActivity next = Robolectric.buildActivity(ChangePhoneVerifyPhoneActivity.class,
                shadowOf(pwd).getNextStartedActivity()).setup().get();
        ((EditText) next.findViewById(R.id.et_phone)).setText("5550100400");
        sendAndType(next, server, me, "changePhoneNew");
        TestDevice.tap(next.findViewById(R.id.btn_submit));
        // Success is judged on the server's profile rather than on any screen: the wait ends when
        // the new number is stored, and then phone_status must still be 1.
        waitFor(() -> "5550100400".equals(me.profile.get("phone")));
        assertEquals(1, me.profile.get("phone_status"));
    }

    /** Get Code, wait for the app to take the answer (its countdown starts), type the code the server sent. */
    private static void sendAndType(Activity screen, StandInServer server, StandInState.Account me, String slot)
            throws Exception {
        TextView getCode = screen.findViewById(R.id.btn_get_code);
        TestDevice.tap(getCode);
        // A label ending in S appears once the countdown starts, which happens only after the app
        // takes the server's answer; typing the code before that could use a code that was not yet
        // sent.
        waitFor(() -> getCode.getText().toString().endsWith("S"));
        ((EditText) screen.findViewById(R.id.et_code)).setText(sentCode(server, me, slot));
    }
}
