package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.row;
import static com.obvolio.radar.tv.im.ImTestSupport.tapNavRight;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.layOut;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.tapItem;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.StartApp;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.ui.activity.NearbyActivity;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.UpdateGroupNameActivity;
import com.obvolio.radar.tv.ui.activity.im.group.CreateGroupActivity;
import com.obvolio.radar.tv.ui.activity.im.group.NormalGroupMemberActivity;
import com.obvolio.radar.tv.ui.activity.im.group.TeamChatSettingActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** From the chat tab's create-group button, create a private group from two friends; open it from its chat tab row and send; from its settings add a third, list the members, mute it, rename it; a member leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.obvolio.radar.tv.discover.StandInGeocoder.class)
public class GroupTest {

    @Test
    public void createAddRenameLeave() throws Exception {
        Activity home = StartApp.run(null);
        String me = CurrentUser.getAccount();
        StandInServer server = StandInServer.start();
        StandInState.Account bob = user(server, "Bob");
        StandInState.Account carol = user(server, "Carol");
        StandInState.Account dave = user(server, "Dave");
        for (StandInState.Account friend : new StandInState.Account[]{bob, carol}) {
            phoneOf(friend).getService(FriendService.class).addFriend(new AddFriendData(me, VerifyType.DIRECT_ADD, ""));
        }
        // the chat tab fans out its create-group button where the server's answer to the position
        // report (which Nearby sends) turns groups on
        LocationManager lm = (LocationManager) home.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.71);
        fix.setLongitude(-74.0);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLocationEnabled(true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, fix);
        }
        server.state.table("places").put(server.state.newId(), StandInServer.obj("lat", 40.71, "lng", -74.0, "locality", "New York"));
        tap(home.findViewById(R.id.main_nearby));
        Robolectric.buildActivity(NearbyActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(lm).simulateLocation(fix);
        waitFor(() -> PrefsUtil.getInt(home, "group_off_and_on_key") == 1);
        tap(home.findViewById(R.id.main_tab_chat));
        // a tap on the shown chat tab fans out the new-chat and create-group buttons above it
        tap(home.findViewById(R.id.main_tab_chat));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        tap(home.findViewById(R.id.iv_create_group));
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // a quick upward swipe over the sheet's empty top, against the way it closes (down), leaves it open
        View screen = create.getWindow().getDecorView();
        layOut(screen);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, action, screen.getWidth() / 2f, screen.getHeight() * (0.4f - 0.07f * i), 0));
        }
        // the screen draws its frames for half a second, as a phone does while the sheet settles
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 25; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }
        assertFalse(create.isFinishing());
        tap(create.findViewById(R.id.rl_private_group));
        Intent pick = shadowOf(create).getNextStartedActivity();
        ContactSelectActivity select = Robolectric.buildActivity(ContactSelectActivity.class, pick).setup().get();
        ListView list = select.findViewById(R.id.list_view);
        tapItem(list, 0);
        tapItem(list, 1);
        tap(select.findViewById(R.id.tv_ok));
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitFor(() -> TeamManager.getInstance().getAllTeams().size() == 1);
        final Team team = TeamManager.getInstance().getAllTeams().get(0);
        assertEquals(3, team.getMemberCount());
        // the app opens the new group's chat shortly after; the user goes back to the chat tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(ChatActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        // the new group, which has no name of its own, shows in the chat tab by its members' names,
        // and its row opens its chat under the same title
        final String names = "Tester,Bob,Carol";
        final RecyclerView chats = home.findViewById(R.id.main_chat_container).findViewById(R.id.recycler_view);
        waitFor(() -> row(chats, names) != null);
        // the user has let the app read pictures, which the chat asks for
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(row(chats, names));
        ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ChatActivity chat = chatScreen.get();
        final TextView title = ((NavigationView) chat.findViewById(R.id.navigation)).getTvTitle();
        waitFor(() -> names.contentEquals(title.getText()));
        ((EditText) chat.findViewById(R.id.et_content)).setText("hello all");
        tap(chat.findViewById(R.id.tv_send));
        assertEquals("hello all", phoneOf(bob).getService(MsgService.class).queryRecentContactsBlock().get(0).getContent());

        // the chat's right icon opens the group's settings, where the owner adds Dave, a new friend, from the add cell
        phoneOf(dave).getService(FriendService.class).addFriend(new AddFriendData(me, VerifyType.DIRECT_ADD, ""));
        tapNavRight(chat);
        chatScreen.pause();
        TeamChatSettingActivity settings = Robolectric.buildActivity(TeamChatSettingActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        GridView grid = settings.findViewById(R.id.team_member_grid_view);
        waitFor(() -> {
            layOut(grid);
            return grid.getChildCount() == 4; // three members and the add cell
        });
        tapItem(grid, 3);
        Intent add = shadowOf(settings).getNextStartedActivity();
        ContactSelectActivity addSelect = Robolectric.buildActivity(ContactSelectActivity.class, add).setup().get();
        tapItem(addSelect.findViewById(R.id.list_view), 0); // Dave, the one friend not yet in the group
        tap(addSelect.findViewById(R.id.tv_ok));
        shadowOf(settings).receiveResult(add, Activity.RESULT_OK, shadowOf(addSelect).getResultIntent());
        NIMClient.Client davePhone = phoneOf(dave);
        waitFor(() -> davePhone.getService(TeamService.class).queryTeamBlock(team.getId()).getMemberCount() == 4);
        waitFor(() -> {
            layOut(grid);
            return grid.getChildCount() == 5;
        });
        tap(settings.findViewById(R.id.ll_members));
        NormalGroupMemberActivity members = Robolectric.buildActivity(NormalGroupMemberActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        waitFor(() -> row(members.findViewById(R.id.recycler_view), "Dave") != null);
        // muting the group's notices is the user's own: Dave's group is not muted
        tap(settings.findViewById(R.id.ll_notification).findViewById(R.id.sb));
        waitFor(() -> TeamManager.getInstance().getTeamById(team.getId()).getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute);
        assertFalse(davePhone.getService(TeamService.class).queryTeamBlock(team.getId()).mute());
        tap(settings.findViewById(R.id.ll_group_name));
        UpdateGroupNameActivity rename = Robolectric.buildActivity(UpdateGroupNameActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) rename.findViewById(R.id.et_group_name)).setText("Weekend trip");
        tapNavRight(rename);
        waitFor(rename::isFinishing);
        assertEquals("Weekend trip", davePhone.getService(TeamService.class).queryTeamBlock(team.getId()).getName());
        waitFor(() -> "Weekend trip".contentEquals(((TextView) settings.findViewById(R.id.tv_group_name)).getText()));
        // back in the chat, its title is the new name
        chatScreen.resume();
        assertEquals("Weekend trip", title.getText().toString());

        phoneOf(bob).getService(TeamService.class).quitTeam(team.getId());
        waitFor(() -> TeamManager.getInstance().getTeamMember(team.getId(), bob.uid) == null);
        assertFalse(phoneOf(bob).getService(TeamService.class).queryTeamBlock(team.getId()).isMyTeam());
        assertNull(TeamManager.getInstance().getTeamMember(team.getId(), bob.uid));
    }
}
