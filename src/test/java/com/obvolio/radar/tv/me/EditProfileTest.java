package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.me.MeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity;
import com.obvolio.radar.tv.ui.activity.profile.ProfileInputTextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13: edit one's own profile: the editor opens the about-me editor, whose save reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @Test
    public void aboutMeIsSavedAndHandedBack() throws Exception {
        final StandInState.Account me = signedIn(server, "eda");
        UserInfoBean user = new UserInfoBean();
        user.setUid(me.uid);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class).putExtra("user_info", user);
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class, in).setup().get();

        editor.findViewById(R.id.edit_profile_about_me).performClick();
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ProfileInputTextActivity.class.getName(), open.getComponent().getClassName());

        final ProfileInputTextActivity aboutMe = Robolectric.buildActivity(ProfileInputTextActivity.class, open).setup().get();
        ((EditText) aboutMe.findViewById(R.id.et_text)).setText("likes jazz");
        aboutMe.onRightClick();
        waitFor(aboutMe::isFinishing);
        assertEquals("likes jazz", me.profile.get("signature"));

        // the edited user comes back to the editor, which hands it on
        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(aboutMe).getResultIntent());
        UserInfoBean back = (UserInfoBean) shadowOf(editor).getResultIntent().getSerializableExtra("user_info");
        assertEquals("likes jazz", back.getSignature());
    }
}
