package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.idle;
import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.im.AcceptFriendRequestChatActivity;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.util.chat.UnreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J29: a friend request arrives, is counted as a new contact, and accepting it makes both friends and opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Test
    public void acceptingARequestMakesFriendsAndOpensTheChat() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        NIMClient.Client bobPhone = phoneOf(bob);
        bobPhone.getService(FriendService.class).addFriend(new AddFriendData(ann.uid, VerifyType.VERIFY_REQUEST, "hi, it's Bob"));
        waitFor(() -> UnreadManager.getInstance().getNewContactCount() == 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcceptFriendRequestChatActivity.class)
                .putExtra("session_id", bob.uid);
        AcceptFriendRequestChatActivity screen = Robolectric.buildActivity(AcceptFriendRequestChatActivity.class, intent)
                .setup().get();
        idle();
        screen.findViewById(R.id.tv_accept).performClick();
        waitFor(() -> NIMClient.getService(FriendService.class).isMyFriend(bob.uid));

        assertTrue(bobPhone.getService(FriendService.class).isMyFriend(ann.uid));
        assertEquals(0, UnreadManager.getInstance().getNewContactCount());
        assertEquals(ChatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
