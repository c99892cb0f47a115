package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.me.MeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.ui.activity.MemberListActivity;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J18: the Me panel's partner program lists the partner's invitees and level. */
@RunWith(RobolectricTestRunner.class)
public class PartnerTest {

    @Test
    public void partnerProgramShowsTheInvitees() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "paul");
        me.profile.put("partner_exp", 1500);
        StandInState.Account ivy = server.state.createAccount("ivy" + System.nanoTime() + "@example.com", "abc12345");
        ivy.profile.put("name", "ivy");
        ivy.profile.put("inviter", me.uid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_me).performClick();
        main.findViewById(R.id.me_partner_program).performClick();
        MemberListActivity partner = Robolectric.buildActivity(MemberListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        RecyclerView members = (RecyclerView) partner.findViewById(R.id.rv_members);
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0
                && server.state.calls.contains("ppLevelInfo"));
        waitFor(() -> "paul".contentEquals(((TextView) partner.findViewById(R.id.tv_partner_name)).getText()));
        assertEquals(1, members.getAdapter().getItemCount());
    }
}
