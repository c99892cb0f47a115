/*
 * Walks a newcomer from the sign-up picture step to the recommended-streamers screen and follows
 * the first streamer listed. Anna's profile is given a signature, the picture screen is skipped,
 * and the intent it starts is used to build the next screen, so whatever it carries reaches that
 * screen. The follow is checked on the server's following list for the newcomer.
 */
package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.rowTexts;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.AccountOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.RecommendStreamerActivity;
import com.obvolio.radar.tv.ui.activity.login.SetPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After sign-up the picture step leads to the recommended streamers; a tap on one's box follows her. */
@RunWith(RobolectricTestRunner.class)
public class RecommendStreamersTest {

    @Test
    public void recommendedStreamerIsListedAndFollowed() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        // Only the signature shows up on screen, in the first row's text below.
        anna.profile.put("streamer_level", 99);
        anna.profile.put("signature", "singing nightly");
        // The newcomer signs in last, so he is the acting account whose following is checked at
        // the end.
        StandInState.Account newcomer = signIn(server, "newcomer");

        SetPictureActivity picture = Robolectric.buildActivity(SetPictureActivity.class).setup().get();
        LiveTestSupport.waitForAnswers(); // the screen has the recommended streamers (it shows nothing of them)
        TestDevice.tap(picture.findViewById(R.id.ll_skip));
        // The intent the skip tap started is used as is to build the next screen.
        Intent next = shadowOf(picture).getNextStartedActivity();
        assertEquals(RecommendStreamerActivity.class.getName(), next.getComponent().getClassName());

        RecommendStreamerActivity screen = Robolectric.buildActivity(RecommendStreamerActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.streamer_list);
        waitFor(() -> !rowTexts(list).isEmpty());
        // The first row's texts join the name and the signature with " | ".
        assertEquals("anna | singing nightly", rowTexts(list).get(0));
        // The tap goes to the row's checkbox, not to the row itself.
        TestDevice.tap(list.getChildAt(0).findViewById(R.id.checkbox));
        waitFor(() -> AccountOperations.following(server.state, newcomer.uid).contains(anna.uid));
    }
}
