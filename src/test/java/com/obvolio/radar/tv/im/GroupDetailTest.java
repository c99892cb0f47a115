package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.call;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupSettingActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** J33: a local group's page shows its about text and members, and joining opens its chat; a hash group too far away refuses. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest {

    @Test
    public void viewAndJoin() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account bob = user(server, "Bob");
        String local = tid(call(server, bob, "createLocalGroup", "groupName", "Dog walkers", "desc", "Walks at seven",
                "lat", "40.0", "lng", "-74.0", "local", "Hoboken"));
        String hash = tid(call(server, bob, "createHashGroup", "groupName", "#surf", "desc", "Waves",
                "lat", "21.3", "lng", "-157.8", "locationLimit", "5", "validTime", "24"));
        signIn(server, "Ann");
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.put(app, "location_changed_json", "{\"latitude\":40.01,\"longitude\":-74.0}");

        Activity page = Robolectric.buildActivity(LocalGroupDetailActivity.class,
                LocalGroupDetailActivity.newIntent(app, local)).setup().get();
        TextView members = page.findViewById(R.id.discover_group_members);
        waitFor(() -> "1 people".contentEquals(members.getText()));
        assertEquals("Walks at seven", ((TextView) page.findViewById(R.id.discover_group_description)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.discover_group_location)).getText().toString().endsWith("mi away (Hoboken)"));
        page.findViewById(R.id.discover_group_join_the_group).performClick();
        waitFor(() -> NIMClient.getService(TeamService.class).queryTeamBlock(local).isMyTeam());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ChatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // J34: a member's settings of the group show its name and offer to leave
        page.findViewById(R.id.discover_group_setting).performClick();
        Activity settings = Robolectric.buildActivity(LocalGroupSettingActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("Dog walkers", ((TextView) settings.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals(app.getString(R.string.group_setting_leave), ((TextView) settings.findViewById(R.id.btn_leave)).getText().toString());

        Activity far = Robolectric.buildActivity(HashGroupDetailActivity.class,
                HashGroupDetailActivity.newIntent(app, hash)).setup().get();
        waitFor(() -> "#surf".contentEquals(((TextView) far.findViewById(R.id.discover_group_name)).getText()));
        far.findViewById(R.id.discover_group_join_the_group).performClick();
        assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.group_infoHash_distanceToast), R.id.tips_activity));
        assertFalse(NIMClient.getService(TeamService.class).queryTeamBlock(hash).isMyTeam());
    }

    /** A member removed from a group with "forbid" is refused when asking to join again. */
    @Test
    public void bannedFromGroupCannotRejoin() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account bob = user(server, "Bob");
        String tid = tid(call(server, bob, "createLocalGroup", "groupName", "Book club", "lat", "40.0", "lng", "-74.0"));
        StandInState.Account ann = signIn(server, "Ann");
        NIMClient.getService(TeamService.class).applyJoinTeam(tid, "");
        call(server, bob, "kickMember", "tid", tid, "kickUser", ann.uid, "forbid", "1");
        Context app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(LocalGroupDetailActivity.class, LocalGroupDetailActivity.newIntent(app, tid)).setup().get();
        waitFor(() -> "1 people".contentEquals(((TextView) page.findViewById(R.id.discover_group_members)).getText()));
        int entered = java.util.Collections.frequency(server.state.calls, "enterGroup");
        page.findViewById(R.id.discover_group_join_the_group).performClick();
        waitFor(() -> ShadowToast.showedCustomToast(app.getString(R.string.group_infoHash_blockToast), R.id.tips_activity));
        assertFalse(NIMClient.getService(TeamService.class).queryTeamBlock(tid).isMyTeam());
        assertEquals(entered, java.util.Collections.frequency(server.state.calls, "enterGroup"));
    }

    private static String tid(Map<?, ?> answer) {
        return (String) ((Map<?, ?>) answer.get("data")).get("tid");
    }
}
