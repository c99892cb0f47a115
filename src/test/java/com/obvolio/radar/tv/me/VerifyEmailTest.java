/*
 * A Robolectric test that opens the email row of AccountSettingActivity and submits on
 * VerifyEmailActivity. It then checks that the server recorded a code for the account's email in
 * verify_codes under "uid:EMAILBIND", that a dialog is showing and that getVerifyCodeInfo was
 * called.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.ui.activity.me.VerifyEmailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The security center's unverified email opens the email check, which has the server send a link. */
@RunWith(RobolectricTestRunner.class)
public class VerifyEmailTest {

    @Test
    public void sendingTheLinkRecordsTheCodeForTheAccountsEmail() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "vera");

        // The security center is built directly from its newIntent for this uid.
        AccountSettingActivity security = Robolectric.buildActivity(AccountSettingActivity.class,
                AccountSettingActivity.newIntent(RuntimeEnvironment.getApplication(), me.uid)).setup().get();
        // rl_content becomes VISIBLE only after the account's data has loaded, so the email row is
        // tapped after that.
        waitFor(() -> security.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
        TestDevice.tap(security.findViewById(R.id.rl_email));

        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        // Submitting asks the server to send the link.
        TestDevice.tap(verify.findViewById(R.id.btn_submit));
        // verify_codes is keyed by uid, a colon and the verify type.
        Map<String, Object> codes = server.state.table("verify_codes");
        // Both the recorded code and the shown dialog are awaited, because they can come at
        // different times.
        waitFor(() -> codes.containsKey(me.uid + ":EMAILBIND") && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        // The code's "to" is the account's email address.
        assertEquals(me.email, ((Map<?, ?>) codes.get(me.uid + ":EMAILBIND")).get("to"));
        assertTrue(server.state.calls.contains("getVerifyCodeInfo"));
    }
}
