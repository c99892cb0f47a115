/*
 * Walks the settings' About screen and the screens it leads to, building each next activity from
 * the intent that the previous tap started. Legal pages are checked by the URL their WebView last
 * loaded, feedback by the row the server stores, and the rating prompt by the last intent the home
 * screen starts. A static current user and a stored preference are set so that the prompt appears,
 * and the user is cleared at the end.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.me.SettingActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** About (version), the legal pages, feedback sent to the server, and the rating prompt a stream asks for. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    @Test
    public void aboutLegalFeedbackAndRating() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "amy");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Activity about = open(settings, R.id.settings_about);
        assertEquals("Brightcast: 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals("http://www.app.example/mobile/privacy_policy.html", page(open(about, R.id.include_privacy_policy)));
        assertEquals("http://www.streamapp.example/mobile/terms_of_service.html", page(open(about, R.id.include_termes_service)));

        Activity feedback = open(about, R.id.include_feedback);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("More gifts please");
        TestDevice.tap(feedback.findViewById(R.id.feedback_send));
        Map<String, Map<String, Object>> sent = server.state.table("feedback");
        // Feedback reaches the server asynchronously, so the feedback table is polled for a row
        // holding this user's uid and message.
        waitFor(() -> sent.values().stream().anyMatch(f -> me.uid.equals(f.get("uid")) && "More gifts please".equals(f.get("msg"))));

        // back home after a stream that asks for it, the rating prompt: "Yes", then "to the store"
        App.currentUser = new UserInfoBean();
        App.currentUser.setUid(me.uid);
        // Set before MainActivity is built so that setup shows the rating dialog straight away.
        // The test expects the flag to be false afterwards.
        PrefsUtil.putBoolean(about, "trigger_pop_rating_dialog", true);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_2_button_2));
        Dialog review = ShadowDialog.getLatestDialog();
        TestDevice.tap(review.findViewById(R.id.tv_store));
        Intent store = null;
        // Drains every activity the home screen started and keeps the last one, which is expected
        // to be the store intent. If none was started, store stays null.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            store = next;
        }
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        assertFalse(PrefsUtil.getBoolean(home, "trigger_pop_rating_dialog"));
        App.currentUser = null;
    }

    /**
     * Taps a row and builds the activity that the tap started, resolving its class from the
     * intent's component name. The tap must start an activity at once; otherwise next is null and
     * the call throws. A ClassNotFoundException becomes an AssertionError, so callers need not
     * declare it.
     */
    private static Activity open(Activity from, int row) {
        TestDevice.tap(from.findViewById(row));
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the URL that Robolectric's WebView shadow recorded as last loaded; no page is
     * rendered.
     */
    private static String page(Activity legal) {
        return shadowOf((WebView) legal.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
