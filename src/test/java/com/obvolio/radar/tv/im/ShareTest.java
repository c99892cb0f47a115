/*
 * Checks that sharing a live stream into a chat sends a share card. A streamer goes live, and Ann
 * signs in to IM as a viewer. Bob, on his own client, adds Ann as a friend and sends her a text,
 * so a conversation with him exists on her side. Ann then taps Share, picks Bob in the
 * conversation picker and confirms. The test hands the picker's result back to the player and
 * inspects the newest message on Bob's client.
 */
package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.row;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.parser.LiveShareAttachment;
import com.obvolio.radar.tv.live.LiveTestSupport;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.contacts.RecentContactSelectActivity;
import com.obvolio.radar.tv.util.chat.MessageTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** A viewer shares the live stream from the player into a friend's conversation; it arrives as a share card. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharedStreamArrivesAsShareCard() throws Exception {
        StandInServer server = StandInServer.start();
        // The streamer must be live before the player opens, since watch is given the streamer's
        // account to find the stream.
        StandInState.Account streamer = LiveTestSupport.signIn(server, "Streamer");
        LiveTestSupport.startLive("live now");
        StandInState.Account ann = LiveTestSupport.imSignIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        NIMClient.Client bobPhone = phoneOf(bob);
        // The direct add plus the "hi" message give Ann a recent conversation with Bob, which is
        // what the picker lists.
        bobPhone.getService(FriendService.class).addFriend(new AddFriendData(ann.uid, VerifyType.DIRECT_ADD, ""));
        bobPhone.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(ann.uid, SessionTypeEnum.P2P, "hi"), false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PullAgoraStreamActivity player = LiveTestSupport.watch(server, streamer);

        // Share, then the sheet's chat choice, opens the conversation picker; she picks Bob and confirms
        tap(player.findViewById(R.id.share));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.stream_share_chat));
        // The picker is started for a result, so the player acts on the choice only when that
        // result is delivered back to it.
        Intent pick = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(RecentContactSelectActivity.class.getName(), pick.getComponent().getClassName());
        // Robolectric does not launch started activities; the picker is built from the captured
        // intent instead.
        RecentContactSelectActivity picker = Robolectric.buildActivity(RecentContactSelectActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view_init);
        // The picker's list fills asynchronously, so the test waits until Bob's row appears.
        waitFor(() -> row(list, "Bob") != null);
        tap(row(list, "Bob"));
        // The confirm dialog is the latest one shown once Bob's row is tapped; its positive button
        // accepts the choice.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(picker.isFinishing());
        // Nothing passes the result between the two activities here, so the test hands the
        // picker's result code and intent to the player under the original request intent.
        shadowOf(player).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Bob's recent contacts put the conversation with Ann first, because the share is now its
        // newest message.
        List<RecentContact> bobs = bobPhone.getService(MsgService.class).queryRecentContactsBlock();
        assertEquals(ann.uid, bobs.get(0).getContactId());
        // The card is fetched by the recent contact's latest message id rather than by scanning
        // the conversation.
        IMMessage card = bobPhone.getService(MsgService.class)
                .queryMessageListByUuidBlock(Collections.singletonList(bobs.get(0).getRecentMessageId())).get(0);
        assertTrue(card.getAttachment() instanceof LiveShareAttachment);
        // The app's own message-type classification must also report 11 for the received card.
        assertEquals(11, MessageTypes.getMessageType(card));
    }
}
