package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.im.GroupNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** J35: two users ask to join a group that needs approval; the owner accepts one and rejects the other. */
@RunWith(RobolectricTestRunner.class)
public class GroupRequestsTest {

    @Test
    public void acceptOneRejectOne() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        StandInState.Account carol = user(server, "Carol");
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "Chess club");
        fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Apply);
        fields.put(TeamFieldEnum.Ext_Server, "{\"type\":\"LOCAL\"}");
        String tid = NimStore.get().createTeam(ann.uid, fields, TeamTypeEnum.Advanced, new ArrayList<String>()).getId();
        phoneOf(bob).getService(TeamService.class).applyJoinTeam(tid, "let me in");
        phoneOf(carol).getService(TeamService.class).applyJoinTeam(tid, "me too");

        GroupNotificationActivity screen = Robolectric.buildActivity(GroupNotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            return row(list, "Bob") != null && row(list, "Carol") != null;
        });
        row(list, "Bob").findViewById(R.id.tv_accept).performClick();
        waitFor(() -> phoneOf(bob).getService(TeamService.class).queryTeamBlock(tid).isMyTeam());
        row(list, "Carol").findViewById(R.id.tv_delete).performClick();
        waitFor(() -> NimStore.get().local(ann.uid).systemMessages.isEmpty());
        assertFalse(phoneOf(carol).getService(TeamService.class).queryTeamBlock(tid).isMyTeam());
        assertTrue(server.state.calls.contains("enterGroup"));
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_name);
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
