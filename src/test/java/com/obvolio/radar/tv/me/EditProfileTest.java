/*
 * Each test signs in a user, reaches the profile editor through the Me panel and the own profile
 * page, opens one sub-editor, and checks the server's stored profile and, where a value comes
 * back, the profile page. Robolectric does not pass results between activities, so the tests hand
 * each finished screen's result back by hand: first to the editor, then from the editor to the
 * profile page, which refreshes. openEditor sets the profile and toEditor fields that this second
 * hand-back needs, so it must run before either is used.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.me.NickNameActivity;
import com.obvolio.radar.tv.ui.activity.me.ProfileSetActivity;
import com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity;
import com.obvolio.radar.tv.ui.activity.profile.ProfileHometownActivity;
import com.obvolio.radar.tv.ui.activity.profile.ProfileInputTextActivity;
import com.obvolio.radar.tv.ui.activity.profile.ProfileInterestActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Edit one's own profile from the Me panel: about me and the hometown saved and shown on the
 * profile, the basic-info rows, and the server's preset interests.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    private StandInServer server;
    private StandInState.Account me;
    private ViewProfileActivity profile;
    /**
     * This is the request that opened the editor from the profile page; its intent is what the
     * profile's result is matched against.
     */
    private ShadowActivity.IntentForResult toEditor;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        me = signedIn(server, "eda");
    }

    /** The Me panel's edit button: the own profile, which opens the editor at once. */
    private EditProfileActivity openEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        // The edit button is tapped only after the panel shows the user's name, so the profile has
        // loaded first.
        waitFor(() -> "eda".contentEquals(((TextView) main.findViewById(R.id.me_use_name)).getText()));
        TestDevice.tap(main.findViewById(R.id.me_home_edit_profile));
        profile = Robolectric.buildActivity(ViewProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // No tap is needed: setting up the profile already queues the editor request, and keeping
        // it lets the test answer it later.
        toEditor = shadowOf(profile).getNextStartedActivityForResult();
        return Robolectric.buildActivity(EditProfileActivity.class, toEditor.intent).setup().get();
    }

    @Test
    public void aboutMeIsSavedAndTheProfileShowsIt() throws Exception {
        EditProfileActivity editor = openEditor();
        TestDevice.tap(editor.findViewById(R.id.edit_profile_about_me));
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ProfileInputTextActivity.class.getName(), open.getComponent().getClassName());

        final ProfileInputTextActivity aboutMe = Robolectric.buildActivity(ProfileInputTextActivity.class, open).setup().get();
        ((EditText) aboutMe.findViewById(R.id.et_text)).setText("likes jazz");
        // onRightClick saves the text, and the screen finishes after the save; waiting on
        // isFinishing lets the server's value be checked only then.
        aboutMe.onRightClick();
        waitFor(aboutMe::isFinishing);
        // The server stores the about-me text under signature.
        assertEquals("likes jazz", me.profile.get("signature"));

        // the edited user goes back through the editor to the own profile, which refreshes
        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(aboutMe).getResultIntent());
        // The editor's own result intent is passed on, so the profile receives whatever the editor
        // set when it finished.
        shadowOf(profile).receiveResult(toEditor.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // tv_detail1 shows the text only after the profile has taken the result and refreshed.
        waitFor(() -> "likes jazz".contentEquals(((TextView) profile.findViewById(R.id.tv_detail1)).getText()));
    }

    /** A hometown picked from the country list is saved and shown on the profile. */
    @Test
    public void aHometownPickedFromTheListShowsOnTheProfile() throws Exception {
        EditProfileActivity editor = openEditor();
        TestDevice.tap(editor.findViewById(R.id.edit_profile_hometown));
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        ProfileHometownActivity hometown = Robolectric.buildActivity(ProfileHometownActivity.class, open).setup().get();
        RecyclerView list = hometown.findViewById(R.id.home_town_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        TestDevice.layOut(list);
        View japan = null;
        // The loop runs only while japan is null, and each row not named Japan sets it back to
        // null, so the first Japan row ends the loop.
        for (int i = 0; japan == null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.home_town_name);
            japan = "Japan".contentEquals(name.getText()) ? list.getChildAt(i) : null;
        }
        assertTrue("Japan is listed", japan != null);
        TestDevice.tap(japan);
        waitFor(hometown::isFinishing);
        assertEquals("Japan", me.profile.get("hometown"));

        ShadowActivity picker = shadowOf(hometown);
        // The picker's own result code is forwarded as it is, rather than assumed to be RESULT_OK
        // as in the about-me test.
        shadowOf(editor).receiveResult(open, picker.getResultCode(), picker.getResultIntent());
        shadowOf(profile).receiveResult(toEditor.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // the profile's details show the hometown in their fifth row (MeFragment's binding)
        waitFor(() -> "Japan".contentEquals(((TextView) profile.findViewById(R.id.tv_detail5)).getText()));
    }

    /** Started again (back from the background or the city list), the hometown list names each place once. */
    @Test
    public void theHometownListIsNotRepeatedWhenItStartsAgain() throws Exception {
        EditProfileActivity editor = openEditor();
        TestDevice.tap(editor.findViewById(R.id.edit_profile_hometown));
        // The controller is kept rather than just the activity, so the test can drive its
        // lifecycle further down.
        ActivityController<ProfileHometownActivity> hometown = Robolectric.buildActivity(ProfileHometownActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup();
        RecyclerView.Adapter<?> places = ((RecyclerView) hometown.get().findViewById(R.id.home_town_recycler_view)).getAdapter();
        waitFor(() -> places.getItemCount() > 0);
        int shown = places.getItemCount();
        // A one-element array lets the anonymous observer change the count, because a captured
        // local must be effectively final.
        final int[] reloads = {0};
        // The observer is registered after the first load, so it counts only reloads caused by the
        // restart.
        places.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        // Pause, stop, restart, start and resume is the order of an activity coming back from the
        // background; after the reload the list must hold the same number of places as before.
        hometown.pause().stop().restart().start().resume();
        waitFor(() -> reloads[0] > 0);
        assertEquals(shown, places.getItemCount());
    }

    @Test
    public void basicInfoRowsAndPresetInterests() throws Exception {
        EditProfileActivity editor = openEditor();
        TestDevice.tap(editor.findViewById(R.id.edit_profile_basic));
        ProfileSetActivity basic = Robolectric.buildActivity(ProfileSetActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        // The tap goes to the parent of profile_nick_name, the row that carries the click, rather
        // than to the text.
        TestDevice.tap((View) basic.findViewById(R.id.profile_nick_name).getParent());
        assertEquals(NickNameActivity.class.getName(),
                shadowOf(basic).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The preset sports reach the editor through PrefsUtil's profile_sports set, so waiting
        // for it means the interest screen opens with the server's presets.
        waitFor(() -> PrefsUtil.getStringSet(editor, "profile_sports") != null);
        TestDevice.tap(editor.findViewById(R.id.edit_profile_sports));
        ProfileInterestActivity sports = Robolectric.buildActivity(ProfileInterestActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = sports.findViewById(R.id.interest_recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        TestDevice.layOut(list);
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.tv_interest_name)).getText().toString();
        // Any of the four presets may come first, so the test checks membership rather than
        // position, and the failure message is the text it found.
        assertTrue(first, Arrays.asList("Football", "Basketball", "Swimming", "Running").contains(first));
    }
}
