/*
 * Checks that join requests to a group needing approval reach the owner's group-notification
 * screen, and that accepting one applicant and rejecting the other each take effect. Ann owns a
 * group created straight in the SDK store with no invitees, and the IM service is created before
 * Bob and Carol apply from their own clients. The test then goes through the main screen's chat
 * tab to the notification list, which Robolectric does not launch by itself, so each next activity
 * is built from the intent the previous one started. Accepting is checked on Bob's client and on
 * the server's call log; rejecting is checked on Carol's client and on Ann's local store.
 */
package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.row;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.IMService;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.im.GroupNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Two users ask to join a group that needs approval; from the chat tab's group-notification row the owner accepts one and rejects the other. */
@RunWith(RobolectricTestRunner.class)
public class GroupRequestsTest {

    @Test
    public void acceptOneRejectOne() throws Exception {
        // The server starts first because the accounts, the "follows"-style tables and the call
        // log read at the end all live in its state.
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        StandInState.Account carol = user(server, "Carol");
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "Chess club");
        fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Apply);
        fields.put(TeamFieldEnum.Ext_Server, "{\"type\":\"LOCAL\"}");
        // The member list is empty, so Ann is the group's only member and owner; the returned id
        // is what every later query and application uses.
        String tid = NimStore.get().createTeam(ann.uid, fields, TeamTypeEnum.Advanced, new ArrayList<String>()).getId();
        // the background IM service that the IM login starts writes join requests into the group-notification session
        Robolectric.buildService(IMService.class).create();
        // Each applicant's request goes through that applicant's own client, so the request comes
        // from Bob or Carol and not from the signed-in Ann.
        phoneOf(bob).getService(TeamService.class).applyJoinTeam(tid, "let me in");
        phoneOf(carol).getService(TeamService.class).applyJoinTeam(tid, "me too");

        // the chat tab's group-notification row opens the requests
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.main_tab_chat));
        RecyclerView chats = home.findViewById(R.id.main_chat_container).findViewById(R.id.recycler_view);
        // The row appears asynchronously, so the test waits for it and then looks it up again to
        // tap it.
        waitFor(() -> row(chats, home.getString(R.string.group_notification)) != null);
        tap(row(chats, home.getString(R.string.group_notification)));
        // The started intent is taken from the shadow and built by hand, because Robolectric
        // records started activities without opening them.
        GroupNotificationActivity screen = Robolectric.buildActivity(GroupNotificationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Both rows must exist before either tap, so that each later lookup finds its row.
        waitFor(() -> row(list, "Bob") != null && row(list, "Carol") != null);
        assertEquals(((android.view.View) list.getParent()).getHeight(), list.getHeight()); // the list is all the screen holds
        tap(row(list, "Bob").findViewById(R.id.tv_accept));
        // The accept is confirmed from Bob's side: the wait ends once his client reports
        // membership.
        waitFor(() -> phoneOf(bob).getService(TeamService.class).queryTeamBlock(tid).isMyTeam());
        tap(row(list, "Carol").findViewById(R.id.tv_delete));
        // The wait ends only when no system message remains in Ann's local store, so both requests
        // must have been handled.
        waitFor(() -> NimStore.get().local(ann.uid).systemMessages.isEmpty());
        assertFalse(phoneOf(carol).getService(TeamService.class).queryTeamBlock(tid).isMyTeam());
        // The accept also has to reach the server, where it is logged as an enterGroup call.
        assertTrue(server.state.calls.contains("enterGroup"));
    }
}
