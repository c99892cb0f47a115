/*
 * Seeds a signed-in streamer, some givers with photos and a gift log on the server, opens the
 * contribution list the way a user reaches it from the Me tab, and checks the rows. The list holds
 * a header row for the streamer, followed by one row per giver, so two givers make three items.
 * The first test checks the order, the header's text and that tapping a row opens the giver's
 * profile. The second checks that tapping a giver's picture opens ImageDetailActivity with that
 * picture's URL. openContributions and giver are the shared setup.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.discover.DiscoverTestSupport.photo;
import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.discover.ListText;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The Me panel's contributors: a header for the streamer, then the givers by coins, top first. */
@RunWith(RobolectricTestRunner.class)
public class ContributorsTest {

    @Test
    public void contributorsAreRankedAndOpenTheirProfiles() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "sara");
        photo(server, me);
        // streamer_exp feeds the header's progress text that is checked below.
        me.profile.put("streamer_exp", 1250);
        // the server's gift log: what each giver sent to sara in her rooms
        Map<String, Object> gifts = server.state.table("gifts");
        gifts.put("1", StandInServer.obj("from", giver(server, "ann").uid, "to", me.uid, "coins", 300));
        StandInState.Account bob = giver(server, "bob");
        // Bob's two gifts total 1,200 coins against ann's 300, so he is expected above her even
        // though ann's gift was logged first.
        gifts.put("2", StandInServer.obj("from", bob.uid, "to", me.uid, "coins", 1000));
        gifts.put("3", StandInServer.obj("from", bob.uid, "to", me.uid, "coins", 200));

        RecordsActivity records = openContributions();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.contribution_list);
        // with bob's photo in his row, ann's row below it shows too
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1
                && ListText.pictures(list, R.id.circle_iv_head_portrait, R.drawable.icon_user_round_default));

        // The name is found by searching the whole activity, which reaches into the header row.
        assertEquals("sara", ((TextView) records.findViewById(R.id.contributor_user_name)).getText().toString());
        // her level's progress and span, as the bar beside them shows (1,250 EXP: a quarter of level 2)
        assertEquals("250 / 1,000", ((TextView) records.findViewById(R.id.contributor_star_bucks)).getText().toString());
        // Three children: the header at 0, bob at 1 and ann at 2.
        assertEquals(3, list.getChildCount());
        assertEquals("bob", ((TextView) list.getChildAt(1).findViewById(R.id.nick_name)).getText().toString());
        assertEquals("ann", ((TextView) list.getChildAt(2).findViewById(R.id.nick_name)).getText().toString());
        // Tapping the row itself, not its picture, must open the profile with the giver's uid
        // under ARG_UID.
        TestDevice.tap(list.getChildAt(1));
        Intent profile = shadowOf(records).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.uid, profile.getStringExtra("ARG_UID"));
    }

    /** A tap on a giver's picture opens that picture large. */
    @Test
    public void aGiversPictureOpensLarge() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "sara");
        StandInState.Account bob = giver(server, "bob");
        Map<String, Object> gifts = server.state.table("gifts");
        // Bob's 1,000 coins outrank ann's 300, so index 1 is his row and the expected URL is his
        // user_img.
        gifts.put("1", StandInServer.obj("from", bob.uid, "to", me.uid, "coins", 1000));
        gifts.put("2", StandInServer.obj("from", giver(server, "ann").uid, "to", me.uid, "coins", 300));

        RecordsActivity records = openContributions();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.contribution_list);
        waitFor(() -> list.getChildCount() == 3
                && ListText.pictures(list, R.id.circle_iv_head_portrait, R.drawable.icon_user_round_default));
        TestDevice.tap(list.getChildAt(1).findViewById(R.id.circle_iv_head_portrait));
        Intent picture = shadowOf(records).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(bob.profile.get("user_img"), picture.getStringExtra("INTENT_IMAGE_URL_TAG"));
    }

    /** From the home screen's Me tab, as a user opens the contribution list. */
    private static RecordsActivity openContributions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        TestDevice.tap(main.findViewById(R.id.layout_contribution));
        // Robolectric does not launch the next activity by itself, so RecordsActivity is built
        // from the intent that MainActivity started.
        return Robolectric.buildActivity(RecordsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static StandInState.Account giver(StandInServer server, String name) throws Exception {
        // The nanoTime suffix keeps each giver's e-mail distinct, so several givers can be made in
        // one test.
        StandInState.Account a = server.state.createAccount(name + System.nanoTime() + "@example.com", "abc12345");
        a.profile.put("name", name);
        // Each giver gets a photo so that their row shows a picture in place of the default icon,
        // which the waits look for.
        photo(server, a);
        return a;
    }
}
