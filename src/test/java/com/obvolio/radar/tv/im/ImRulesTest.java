package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.idle;
import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;
import com.obvolio.radar.tv.util.chat.UnreadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/** The rules the chat jobs rest on: unread counts, the blacklist, a muted team (the IM ban: ChatTest). */
@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    private static void say(NIMClient.Client phone, String to, String text) {
        phone.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text), false);
    }

    @Test
    public void unreadCountsUntilTheConversationIsOpen() throws Exception {
        signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        NIMClient.Client bobPhone = phoneOf(bob);
        say(bobPhone, com.obvolio.radar.tv.present.uikit.CurrentUser.getAccount(), "one");
        say(bobPhone, com.obvolio.radar.tv.present.uikit.CurrentUser.getAccount(), "two");
        waitFor(() -> UnreadManager.getInstance().getOtherUnread() == 2);
        assertEquals(2, UnreadManager.getInstance().getUnreadCount(bob.uid, SessionTypeEnum.P2P));

        NIMClient.getService(MsgService.class).setChattingAccount(bob.uid, SessionTypeEnum.P2P);
        idle();
        UnreadManager.getInstance().recount();
        assertEquals(0, UnreadManager.getInstance().getOtherUnread());
        say(bobPhone, com.obvolio.radar.tv.present.uikit.CurrentUser.getAccount(), "three");
        idle();
        UnreadManager.getInstance().recount();
        assertEquals(0, UnreadManager.getInstance().getUnreadCount(bob.uid, SessionTypeEnum.P2P));
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Test
    public void blacklistedUserCannotReachMe() throws Exception {
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        NIMClient.Client bobPhone = phoneOf(bob);
        NIMClient.getService(FriendService.class).addToBlackList(bob.uid);
        waitFor(() -> BlacklistManager.getInstance().isBlacklisted(bob.uid));

        final int[] code = {0};
        bobPhone.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(ann.uid, SessionTypeEnum.P2P, "let me in"), false)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int c, Void result, Throwable exception) {
                        code[0] = c;
                    }
                });
        waitFor(() -> code[0] != 0);
        assertEquals(7101, code[0]);
        assertEquals(-1, UnreadManager.getInstance().getUnreadCount(bob.uid, SessionTypeEnum.P2P));
    }

    @Test
    public void mutedTeamIsSeenAsMutedByTheApp() throws Exception {
        signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        final Team[] made = {null};
        NIMClient.getService(TeamService.class).createTeam(new HashMap<>(), TeamTypeEnum.Advanced, "",
                new ArrayList<>(Collections.singletonList(bob.uid))).setCallback(new RequestCallbackWrapper<CreateTeamResult>() {
            @Override
            public void onResult(int c, CreateTeamResult result, Throwable exception) {
                made[0] = result.getTeam();
            }
        });
        waitFor(() -> made[0] != null && TeamManager.getInstance().containsTeam(made[0].getId()));
        String tid = made[0].getId();
        assertEquals(TeamMessageNotifyTypeEnum.All, TeamManager.getInstance().getTeamById(tid).getMessageNotifyType());

        NIMClient.getService(TeamService.class).muteTeam(tid, TeamMessageNotifyTypeEnum.Mute);
        waitFor(() -> TeamManager.getInstance().getTeamById(tid).getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute);
        // the teammate's own view of the team is not muted
        assertFalse(phoneOf(bob).getService(TeamService.class).queryTeamBlock(tid).mute());
    }
    /** J33: a member removed from a group with "forbid" is refused when asking to join again. */
    @Test
    public void bannedFromGroupCannotRejoin() throws Exception {
        StandInState.Account bob = user(server, "Bob");
        String tid = (String) ((java.util.Map<?, ?>) ImTestSupport.call(server, bob, "createLocalGroup", "groupName", "Book club",
                "lat", "40.0", "lng", "-74.0").get("data")).get("tid");
        StandInState.Account ann = signIn(server, "Ann");
        NIMClient.getService(TeamService.class).applyJoinTeam(tid, "");
        ImTestSupport.call(server, bob, "kickMember", "tid", tid, "kickUser", ann.uid, "forbid", "1");
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(LocalGroupDetailActivity.class,
                LocalGroupDetailActivity.newIntent(app, tid)).setup().get();
        waitFor(() -> "1 people".contentEquals(((android.widget.TextView) page.findViewById(R.id.discover_group_members)).getText()));
        page.findViewById(R.id.discover_group_join_the_group).performClick();
        waitFor(() -> ShadowToast.showedCustomToast(app.getString(R.string.group_infoHash_blockToast), R.id.tips_activity));
        assertFalse(NIMClient.getService(TeamService.class).queryTeamBlock(tid).isMyTeam());
        assertFalse(server.state.calls.contains("enterGroup"));
    }
}
