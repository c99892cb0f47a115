/*
 * Robolectric tests of group pages and group settings, each against its own server. Groups are
 * created through a direct server call as Bob or Ann, and tid pulls the new group's id out of the
 * answer's data map; members join through their own IM client from phoneOf. Pages are opened from
 * LocalGroupDetailActivity or HashGroupDetailActivity intents. Outcomes are checked through
 * TeamService for membership and roles, through TeamManager's cache, and through custom toasts
 * shown in the tips_activity view. ownedGroup and settingsOf set up a joined group and reach its
 * settings screen, and role reads a member's type from that member's own client.
 */
package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.call;
import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.row;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.tapNavRight;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupSettingActivity;
import com.obvolio.radar.tv.ui.activity.im.group.SelectAdminActivity;
import com.obvolio.radar.tv.ui.activity.im.group.SelectOwnerActivity;
import com.obvolio.radar.tv.ui.activity.im.group.SetAdminActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** A local group's page shows its about text and members, and joining opens its chat; a hash group too far away refuses. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest {

    @Test
    public void viewAndJoin() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account bob = user(server, "Bob");
        // The local group is placed at 40.0, -74.0 and the hash group at 21.3, -157.8 with a
        // locationLimit, so a user near the first is too far from the second to join it.
        String local = tid(call(server, bob, "createLocalGroup", "groupName", "Dog walkers", "desc", "Walks at seven",
                "lat", "40.0", "lng", "-74.0", "local", "Hoboken"));
        String hash = tid(call(server, bob, "createHashGroup", "groupName", "#surf", "desc", "Waves",
                "lat", "21.3", "lng", "-157.8", "locationLimit", "5", "validTime", "24"));
        signIn(server, "Ann");
        Context app = RuntimeEnvironment.getApplication();
        // Ann's last location is stored in prefs at 40.01, -74.0, a hundredth of a degree north of
        // the local group, so its page can report a distance while the hash group stays out of
        // reach.
        PrefsUtil.put(app, "location_changed_json", "{\"latitude\":40.01,\"longitude\":-74.0}");

        Activity page = Robolectric.buildActivity(LocalGroupDetailActivity.class,
                LocalGroupDetailActivity.newIntent(app, local)).setup().get();
        TextView members = page.findViewById(R.id.discover_group_members);
        // With only the creator in the group, the member count reads "1 people"; the wait covers
        // the page loading it.
        waitFor(() -> "1 people".contentEquals(members.getText()));
        assertEquals("Walks at seven", ((TextView) page.findViewById(R.id.discover_group_description)).getText().toString());
        // The distance figure before "mi away" is not checked, only the place name after it.
        assertTrue(((TextView) page.findViewById(R.id.discover_group_location)).getText().toString().endsWith("mi away (Hoboken)"));
        tap(page.findViewById(R.id.discover_group_join_the_group));
        waitFor(() -> NIMClient.getService(TeamService.class).queryTeamBlock(local).isMyTeam());
        // A second of main-looper time lets any delayed start after joining run before the next
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ChatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A member's settings of the group show its name and offer to leave
        tap(page.findViewById(R.id.discover_group_setting));
        Activity settings = Robolectric.buildActivity(LocalGroupSettingActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("Dog walkers", ((TextView) settings.findViewById(R.id.tv_group_name)).getText().toString());
        // Ann is a plain member here, and her leave button shows group_setting_leave; an owner's
        // leave instead opens a dialog of options, as ownerSetsAdminHandsOverAndLeaves shows.
        assertEquals(app.getString(R.string.group_setting_leave), ((TextView) settings.findViewById(R.id.btn_leave)).getText().toString());

        Activity far = Robolectric.buildActivity(HashGroupDetailActivity.class,
                HashGroupDetailActivity.newIntent(app, hash)).setup().get();
        waitFor(() -> "#surf".contentEquals(((TextView) far.findViewById(R.id.discover_group_name)).getText()));
        tap(far.findViewById(R.id.discover_group_join_the_group));
        // Joining the far hash group is refused with the distance toast, and Ann's membership
        // stays unchanged.
        assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.group_infoHash_distanceToast), R.id.tips_activity));
        assertFalse(NIMClient.getService(TeamService.class).queryTeamBlock(hash).isMyTeam());
    }

    /** A member removed from a group with "forbid" is refused when asking to join again. */
    @Test
    public void bannedFromGroupCannotRejoin() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account bob = user(server, "Bob");
        // Only a name and a position are given; this group has no about text or place.
        String tid = tid(call(server, bob, "createLocalGroup", "groupName", "Book club", "lat", "40.0", "lng", "-74.0"));
        StandInState.Account ann = signIn(server, "Ann");
        // Ann joins through the IM service directly, not through the page.
        NIMClient.getService(TeamService.class).applyJoinTeam(tid, "");
        waitFor(() -> TeamManager.getInstance().containsTeam(tid));
        // Bob removes Ann with forbid set to "1", which is what refuses her later join from the
        // page.
        call(server, bob, "kickMember", "tid", tid, "kickUser", ann.uid, "forbid", "1");
        waitFor(() -> !TeamManager.getInstance().getTeamById(tid).isMyTeam());
        Context app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(LocalGroupDetailActivity.class, LocalGroupDetailActivity.newIntent(app, tid)).setup().get();
        waitFor(() -> "1 people".contentEquals(((TextView) page.findViewById(R.id.discover_group_members)).getText()));
        // The count of enterGroup calls recorded so far is compared after the tap, showing that
        // the refusal made no new enterGroup call to the server.
        int entered = java.util.Collections.frequency(server.state.calls, "enterGroup");
        tap(page.findViewById(R.id.discover_group_join_the_group));
        waitFor(() -> ShadowToast.showedCustomToast(app.getString(R.string.group_infoHash_blockToast), R.id.tips_activity));
        assertFalse(NIMClient.getService(TeamService.class).queryTeamBlock(tid).isMyTeam());
        assertEquals(entered, java.util.Collections.frequency(server.state.calls, "enterGroup"));
    }

    /** A group that is full refuses a join (code 608), and the page tells the user so. */
    @Test
    public void fullGroupRefusesJoinWithAMessage() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account bob = user(server, "Bob");
        String tid = tid(call(server, bob, "createLocalGroup", "groupName", "Book club", "lat", "40.0", "lng", "-74.0"));
        // With MaxMemberCount set to 1 and Bob already in the group, there is no room left for
        // Ann.
        phoneOf(bob).getService(TeamService.class).updateTeam(tid, TeamFieldEnum.MaxMemberCount, 1);
        signIn(server, "Ann");
        Context app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(LocalGroupDetailActivity.class, LocalGroupDetailActivity.newIntent(app, tid)).setup().get();
        waitFor(() -> "1 people".contentEquals(((TextView) page.findViewById(R.id.discover_group_members)).getText()));
        tap(page.findViewById(R.id.discover_group_join_the_group));
        // The refusal shows the joinToast text, and Ann does not become a member.
        waitFor(() -> ShadowToast.showedCustomToast(app.getString(R.string.group_infoLocal_joinToast), R.id.tips_activity));
        assertFalse(NIMClient.getService(TeamService.class).queryTeamBlock(tid).isMyTeam());
    }

    /** A closed group page no longer follows the group: a member who joins later does not reach it. */
    @Test
    public void closedPageNoLongerFollowsTheGroup() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        // Ann creates this group herself, so the page starts with her as its only member.
        String tid = tid(call(server, ann, "createLocalGroup", "groupName", "Dog walkers", "lat", "40.0", "lng", "-74.0"));
        ActivityController<LocalGroupDetailActivity> page = Robolectric.buildActivity(LocalGroupDetailActivity.class,
                LocalGroupDetailActivity.newIntent(RuntimeEnvironment.getApplication(), tid)).setup();
        TextView members = page.get().findViewById(R.id.discover_group_members);
        waitFor(() -> "1 people".contentEquals(members.getText()));
        // The page is destroyed while the members TextView stays referenced, so its text can still
        // be read afterwards.
        page.pause().stop().destroy();
        phoneOf(bob).getService(TeamService.class).applyJoinTeam(tid, "");
        // Waiting on TeamManager's member list makes sure Bob's join has reached this device
        // before the old text is checked.
        waitFor(() -> TeamManager.getInstance().getTeamMembers(tid).size() == 2);
        // "1 people" still shows because the destroyed page did not update on the join.
        assertEquals("1 people", members.getText().toString());
    }

    /** A local group's owner makes a member admin and hands the group over; in another group the owner leaves it to a member. */
    @Test
    public void ownerSetsAdminHandsOverAndLeaves() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        // Two groups, each owned by Ann with Bob as a member, so one can be handed over and the
        // other left.
        String walkers = ownedGroup(server, ann, bob, "Dog walkers");
        String club = ownedGroup(server, ann, bob, "Book club");

        Activity settings = settingsOf(walkers);
        tap(settings.findViewById(R.id.ll_set_admin));
        Activity admins = Robolectric.buildActivity(SetAdminActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The set-admin screen's right nav icon starts SelectAdminActivity; the pick intent is
        // kept for receiveResult.
        tapNavRight(admins);
        Intent pick = shadowOf(admins).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(SelectAdminActivity.class, pick).setup().get();
        waitFor(() -> row(select.findViewById(R.id.recycler_view), "Bob") != null);
        tap(row(select.findViewById(R.id.recycler_view), "Bob"));
        // SelectAdminActivity's result code and intent are delivered to the set-admin screen by
        // hand, since Robolectric does not route a finished activity's result back.
        shadowOf(admins).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> row(admins.findViewById(R.id.recycler_view), "Bob") != null);
        // Bob's own client sees him as Manager in this group.
        assertEquals(TeamMemberType.Manager, role(bob, walkers));

        tap(settings.findViewById(R.id.ll_ownership));
        Activity owner = Robolectric.buildActivity(SelectOwnerActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        waitFor(() -> row(owner.findViewById(R.id.recycler_view), "Bob") != null);
        tap(row(owner.findViewById(R.id.recycler_view), "Bob"));
        // Handing the group over asks for confirmation in an AlertDialog, and ownership moves from
        // its positive button.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> role(bob, walkers) == TeamMemberType.Owner);

        Activity clubSettings = settingsOf(club);
        tap(clubSettings.findViewById(R.id.btn_leave));
        // The leave options are the first child of the dialog's custom frame, and the option is
        // found by its text.
        ViewGroup options = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // This option leads to SelectOwnerActivity, where the next owner is chosen before Ann
        // leaves.
        tap(row(options, clubSettings.getString(R.string.group_settingLocal_leaveOption01)));
        Activity heir = Robolectric.buildActivity(SelectOwnerActivity.class, shadowOf(clubSettings).getNextStartedActivity()).setup().get();
        waitFor(() -> row(heir.findViewById(R.id.recycler_view), "Bob") != null);
        tap(row(heir.findViewById(R.id.recycler_view), "Bob"));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> role(bob, club) == TeamMemberType.Owner);
        // After the handover Ann is no longer a member of the club.
        assertFalse(NIMClient.getService(TeamService.class).queryTeamBlock(club).isMyTeam());
    }

    /** A local group the user made, which the member has joined. */
    private static String ownedGroup(StandInServer server, StandInState.Account owner, StandInState.Account member, String name) throws Exception {
        // The owner creates the group through the server at the same position the other tests use.
        String tid = tid(call(server, owner, "createLocalGroup", "groupName", name, "lat", "40.0", "lng", "-74.0"));
        phoneOf(member).getService(TeamService.class).applyJoinTeam(tid, "");
        // Waits until this device's TeamManager holds the member, so callers can pick that member
        // at once.
        waitFor(() -> TeamManager.getInstance().getTeamMember(tid, member.uid) != null);
        return tid;
    }

    /** The group's settings, from its page's settings icon. */
    private static Activity settingsOf(String tid) {
        Context app = RuntimeEnvironment.getApplication();
        // Each call builds a fresh detail page, and only the settings activity it leads to is
        // returned.
        Activity page = Robolectric.buildActivity(LocalGroupDetailActivity.class, LocalGroupDetailActivity.newIntent(app, tid)).setup().get();
        tap(page.findViewById(R.id.discover_group_setting));
        return Robolectric.buildActivity(LocalGroupSettingActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    private static TeamMemberType role(StandInState.Account member, String tid) {
        // The role is read through the member's own client, so it is the type that member's IM
        // service reports.
        return phoneOf(member).getService(TeamService.class).queryTeamMemberBlock(tid, member.uid).getType();
    }

    private static String tid(Map<?, ?> answer) {
        // The create answer is a map whose data entry is itself a map holding the new group's id
        // under tid.
        return (String) ((Map<?, ?>) answer.get("data")).get("tid");
    }
}
