/*
 * Robolectric tests of VerifyPhoneActivity against the server. One test picks a country in
 * CountrySelectActivity, passes the result back by hand, sends a code, types in the code that the
 * server recorded and checks the profile. The other checks the server's rules through toasts: no
 * resend within 60 s, and no verification with a wrong code or a backdated one. The helpers in
 * MeTestSupport read the recorded code, the last toast and the next screen after any permission
 * request.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.nextScreen;
import static com.obvolio.radar.tv.me.MeTestSupport.sentCode;
import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.me.MeTestSupport.toast;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.ui.activity.me.CountrySelectActivity;
import com.obvolio.radar.tv.ui.activity.me.VerifyPhoneActivity;
import com.obvolio.radar.tv.ui.activity.me.VerifySuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/** The security center's phone row sends an SMS code to a number in a country picked from the list; typed back, it verifies the number. */
@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneTest {

    @Test
    public void theSmsCodeVerifiesThePhone() throws Exception {
        // The profile must end up with the number, phone_status 1 and the country.
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "vic");

        AccountSettingActivity security = Robolectric.buildActivity(AccountSettingActivity.class,
                AccountSettingActivity.newIntent(RuntimeEnvironment.getApplication(), me.uid)).setup().get();
        waitFor(() -> security.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
        // The phone row starts VerifyPhoneActivity, which is built from that Intent.
        TestDevice.tap(security.findViewById(R.id.rl_phone));
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        // the country is picked from the server's list
        TestDevice.tap(verify.findViewById(R.id.tv_country));
        // The picker's Intent is kept, because it is needed below to pass the result back.
        Intent pick = shadowOf(verify).getNextStartedActivity();
        CountrySelectActivity picker = Robolectric.buildActivity(CountrySelectActivity.class, pick).setup().get();
        RecyclerView countries = picker.findViewById(R.id.rv_country);
        // The one-element array lets the lambda record the row it found.
        View[] india = {null};
        // Each poll lays out the list and scans only its laid-out children, so the India row must
        // be among those drawn.
        waitFor(() -> {
            TestDevice.layOut(countries);
            for (int i = 0; i < countries.getChildCount(); i++) {
                TextView name = countries.getChildAt(i).findViewById(R.id.tv_country);
                // A row that does not match keeps the earlier find rather than clearing it.
                india[0] = name != null && "India".contentEquals(name.getText()) ? countries.getChildAt(i) : india[0];
            }
            return india[0] != null;
        });
        TestDevice.tap(india[0]);
        // The picker and verify are built separately, so the picker's result code and Intent are
        // passed to verify by hand.
        shadowOf(verify).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked country shows as its dialing code followed by its ISO code: "+91 IN".
        assertEquals("+91 IN", ((TextView) verify.findViewById(R.id.tv_country)).getText().toString());
        sendCode(verify, "5550100500");
        ((EditText) verify.findViewById(R.id.et_code)).setText(sentCode(server, me, "SMSBIND"));
        // Verify uses the code that sentCode read from the server's verify_codes table.
        TestDevice.tap(verify.findViewById(R.id.btn_verify));
        waitFor(verify::isFinishing);
        // nextScreen skips a permission request if one was started, and the screen after it is
        // VerifySuccessActivity.
        assertEquals(VerifySuccessActivity.class.getName(), nextScreen(verify).getComponent().getClassName());
        assertEquals("5550100500", me.profile.get("phone"));
        assertEquals(1, me.profile.get("phone_status"));
        // The profile keeps the country's ISO code, not its dialing code.
        assertEquals("IN", me.profile.get("phone_country"));
    }

    /** The server's rules: no new code within 60 s, a wrong or an expired code verifies nothing. */
    @Test
    public void resendCooldownAndWrongOrExpiredCodes() throws Exception {
        // The activity is built straight from createIntent, so there is no country pick here.
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "val");
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class,
                VerifyPhoneActivity.createIntent(RuntimeEnvironment.getApplication(), me.uid)).setup().get();
        sendCode(verify, "5550100600");
        // The entry is the same map the server holds, so changing it below changes what the server
        // checks.
        Map<?, ?> sent = (Map<?, ?>) server.state.table("verify_codes").get(me.uid + ":SMSBIND");

        // the app's own countdown runs out first (looper time); the server still counts real time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The app lets the button be tapped again, but the server refuses, because less than 60 s
        // of real time have passed.
        TestDevice.tap(verify.findViewById(R.id.btn_get_code));
        waitFor(() -> "Please try again in 60s.".equals(toast()));

        EditText code = verify.findViewById(R.id.et_code);
        // "000000" is checked against the recorded code, and the server answers "Invalid code".
        code.setText("000000");
        TestDevice.tap(verify.findViewById(R.id.btn_verify));
        waitFor(() -> "Invalid code".equals(toast()));

        ((Map<String, Object>) sent).put("time", System.currentTimeMillis() - 11 * 60 * 1000L);
        code.setText(String.valueOf(sent.get("code")));
        TestDevice.tap(verify.findViewById(R.id.btn_verify));
        // The server removes the expired entry when it is tried.
        waitFor(() -> !server.state.table("verify_codes").containsKey(me.uid + ":SMSBIND"));
        // Verify is enabled again once the request has finished, so the toast read below is its
        // answer.
        waitFor(() -> verify.findViewById(R.id.btn_verify).isEnabled());
        assertEquals("Invalid code", toast());
        // phone_status was never set, so verification did not happen.
        assertNull(me.profile.get("phone_status"));
    }

    /**
     * Types the number, taps get code and waits until the send was accepted.
     */
    private static void sendCode(VerifyPhoneActivity verify, String number) throws Exception {
        ((EditText) verify.findViewById(R.id.et_phone)).setText(number);
        TextView getCode = verify.findViewById(R.id.btn_get_code);
        TestDevice.tap(getCode);
        // After a successful send, the button's label turns into the countdown, whose text ends
        // with "S".
        waitFor(() -> getCode.getText().toString().endsWith("S"));
    }
}
