/*
 * Checks that a hash group's chat shows a strip of only the photo posts that carry the group's
 * hashtag, and that a photo opens a preview where its author can be followed. Bob creates the
 * group and posts twice through server calls before Ann signs in, joins, and waits until her team
 * cache holds the group. The chat is opened straight from an intent built by the app's chat
 * utility. From there the test checks the group page's settings, opens the first photo, and
 * follows its author. The follow is confirmed in the server's follows table.
 */
package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.call;
import static com.obvolio.radar.tv.im.ImTestSupport.idle;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.tapNavRight;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.layOut;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashFlowImagePreviewActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupSettingActivity;
import com.obvolio.radar.tv.util.chat.ImUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Set;

/** A hash group's chat shows the photo posts with its hashtag; a photo opens full screen, where the author is followed. */
@RunWith(RobolectricTestRunner.class)
public class HashGroupPhotosTest {

    @Test
    public void stripOpensPreviewAndFollows() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account bob = user(server, "Bob");
        // All parameters go as strings; the call's answer carries the new group id under data.tid.
        String tid = (String) ((Map<?, ?>) call(server, bob, "createHashGroup", "groupName", "#surf", "desc", "Waves",
                "lat", "21.3", "lng", "-157.8", "locationLimit", "50", "validTime", "24").get("data")).get("tid");
        // The %s in this template is filled in for each post, and the URL points at the test
        // server's own host and port.
        String photo = "[{\"u\":\"http://" + server.host() + ":" + server.port() + "/uploads/moments/%s.jpg\",\"w\":10,\"h\":10}]";
        call(server, bob, "addMoments", "type", "1", "content", "Big waves #surf", "url", String.format(photo, "a"));
        // This post lacks #surf, so the strip should leave it out; the count of 3 below depends on
        // that.
        call(server, bob, "addMoments", "type", "1", "content", "Lunch", "url", String.format(photo, "b"));
        StandInState.Account ann = signIn(server, "Ann");
        // The static client is Ann's signed-in one. The wait that follows confirms that the join
        // reached her team cache before the chat opens.
        NIMClient.getService(TeamService.class).applyJoinTeam(tid, "");
        waitFor(() -> TeamManager.getInstance().containsTeam(tid));

        Application app = RuntimeEnvironment.getApplication();
        // The intent builder takes the session type as its int value.
        int team = SessionTypeEnum.Team.getValue();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ImUtil.buildChatIntentWithGroup(app, tid, team,
                ImUtil.ACTION_OPEN_CHAT, ImUtil.resolveGroupType(tid, team))).setup().get();
        RecyclerView strip = chat.findViewById(R.id.f_recycler_view);
        waitFor(() -> strip.getAdapter().getItemCount() == 3); // add button, one photo, load-more
        // The chat's right icon opens the group's page, whose settings show the group's name
        tapNavRight(chat);
        Activity page = Robolectric.buildActivity(HashGroupDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        tap(page.findViewById(R.id.discover_group_setting));
        Activity settings = Robolectric.buildActivity(HashGroupSettingActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The name shows exactly as it was created, # included.
        assertEquals("#surf", ((TextView) settings.findViewById(R.id.tv_group_name)).getText().toString());

        // Layout gives the strip its child views. Child 1 is then the single photo, after the add
        // button at index 0.
        layOut(strip);
        tap(strip.getChildAt(1));

        HashFlowImagePreviewActivity preview = Robolectric.buildActivity(HashFlowImagePreviewActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // Idling runs the pending main-thread work so that the author's name is bound before it is
        // read.
        idle();
        assertEquals("Bob", ((TextView) preview.findViewById(R.id.tv_name)).getText().toString());
        // the follow icon shows once the server answers that Ann doesn't follow Bob
        waitFor(() -> preview.findViewById(R.id.iv_follow).isShown());
        tap(preview.findViewById(R.id.iv_follow));
        // The follows table maps a follower's uid to a set of followed uids; the empty default
        // keeps the check from failing on null before the first follow is stored.
        waitFor(() -> ((Set<?>) server.state.table("follows").getOrDefault(ann.uid, java.util.Collections.emptySet())).contains(bob.uid));
    }
}
