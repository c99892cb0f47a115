/*
 * A Robolectric test that changes the password from SettingActivity: a first submit checks the
 * current password, which reveals the fields for the new one, and a second submit sets it. Success
 * is judged by server.state: two changePwd calls and the account's new password.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.me.PasswordActivity;
import com.obvolio.radar.tv.ui.activity.me.SettingActivity;
import com.obvolio.radar.tv.ui.view.PasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Change the password from settings: the current one is checked first, then the new one is set. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Test
    public void changesThePasswordAfterCheckingTheCurrentOne() throws Exception {
        StandInServer server = StandInServer.start();
        // signedIn created the account with the password "abc12345", which is typed below as the
        // current one.
        StandInState.Account me = signedIn(server, "sam");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestDevice.tap(settings.findViewById(R.id.settings_change_password));
        // The settings row started PasswordActivity, which is built from that Intent.
        PasswordActivity page = Robolectric.buildActivity(PasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        ((PasswordEditText) page.findViewById(R.id.et_password_input)).getEditText().setText("abc12345");
        // The first submit sends only the current password to be checked.
        TestDevice.tap(page.findViewById(R.id.change_password_btn));
        // The fields for the new password appear only after the check has passed.
        waitFor(() -> page.findViewById(R.id.confirm_password_input).getVisibility() == View.VISIBLE);

        ((PasswordEditText) page.findViewById(R.id.et_password_confirm)).getEditText().setText("new12345");
        ((PasswordEditText) page.findViewById(R.id.et_password_confirm_again)).getEditText().setText("new12345");
        // Both fields must hold the same value, "new12345".
        TestDevice.tap(page.findViewById(R.id.submit_password_btn));
        // The first changePwd call checks the current password and the second sets the new one, so
        // two calls are awaited.
        waitFor(() -> server.state.calls.stream().filter("changePwd"::equals).count() == 2);
        // The server's account now holds the new password.
        assertEquals("new12345", me.password);
    }
}
