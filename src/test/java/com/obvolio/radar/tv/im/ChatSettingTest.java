/*
 * Drives a friend's one-to-one chat settings screen end to end under Robolectric. Bob adds Ann
 * directly and sends her a message, and the chat opened with Bob leads through its right nav icon
 * to P2PChatSettingActivity. There, four controls are tapped in a fixed order: the notification
 * switch, clear history, report and the block switch. Each step is checked against its own store:
 * the IM notify flag, Ann's recent-contact list, the server's live_reports table, and both the IM
 * blacklist and the server's blacklist table.
 */
package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.idle;
import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.tapNavRight;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.layOut;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.P2PChatSettingActivity;
import com.obvolio.radar.tv.util.chat.ImUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** From a friend's chat settings, opened from the chat: mute, clear the history, report, block. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingTest {

    @Test
    public void muteClearReportBlock() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        NIMClient.Client bobPhone = phoneOf(bob);
        bobPhone.getService(FriendService.class).addFriend(new AddFriendData(ann.uid, VerifyType.DIRECT_ADD, ""));
        // The message gives Ann a recent contact with Bob, so clearing the history later has
        // something to empty.
        bobPhone.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(ann.uid, SessionTypeEnum.P2P, "hi"), false);
        idle();
        // the chat's right icon opens its settings
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ImUtil.buildChatIntent(RuntimeEnvironment.getApplication(),
                bob.uid, SessionTypeEnum.P2P.getValue(), ImUtil.ACTION_OPEN_CHAT)).setup().get();
        tapNavRight(chat);
        // The intent the chat started on the nav tap is replayed into a new activity, since
        // Robolectric records started activities but does not launch them.
        P2PChatSettingActivity screen = Robolectric.buildActivity(P2PChatSettingActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        idle();

        // The switch is found inside the notification row by its sb id; the check reads the IM
        // notify flag for Bob rather than the switch's state.
        tap(screen.findViewById(R.id.ll_notification).findViewById(R.id.sb));
        waitFor(() -> !NIMClient.getService(FriendService.class).isNeedMessageNotify(bob.uid));

        tap(screen.findViewById(R.id.ll_clear_chat));
        // Clearing first shows an AlertDialog, and the history is cleared from its positive
        // button, after which Ann's recent list is empty.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(NIMClient.getService(MsgService.class).queryRecentContactsBlock().isEmpty());

        tap(screen.findViewById(R.id.vg_report));
        // The report reasons are a RecyclerView held as the first child of the dialog's custom
        // frame; it is laid out before the tap because an unmeasured RecyclerView has no child
        // rows.
        RecyclerView reasons = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        layOut(reasons);
        tap(reasons.getChildAt(0));
        // Tapping the first reason files one report; the check counts rows in the server's
        // live_reports table, so a second report would also fail it.
        waitFor(() -> server.state.table("live_reports").size() == 1);

        tap(screen.findViewById(R.id.vg_block).findViewById(R.id.sb));
        // the server blocks him, in the IM blacklist too, which the Block switch reads
        waitFor(() -> NIMClient.getService(FriendService.class).isInBlackList(bob.uid));
        // The server's blacklist table maps Ann's uid to the set of uids she has blocked.
        assertTrue(((java.util.Set<?>) server.state.table("blacklist").get(ann.uid)).contains(bob.uid));
    }
}
