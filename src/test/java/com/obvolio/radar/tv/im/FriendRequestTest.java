package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.call;
import static com.obvolio.radar.tv.im.ImTestSupport.idle;
import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.row;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.IMService;
import com.obvolio.radar.tv.standin.AccountOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.im.AcceptFriendRequestChatActivity;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.FriendRequestActivity;
import com.obvolio.radar.tv.ui.activity.im.FriendRequestChatActivity;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;
import com.obvolio.radar.tv.util.chat.UnreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A friend request arrives, is counted as a new contact and shows as the chat tab's friend-request row; from
 * there accepting it makes both friends and opens the chat, where they stay friends.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Test
    public void acceptingARequestMakesFriendsAndOpensTheChat() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        // the background IM service that the IM login starts
        Robolectric.buildService(IMService.class).create();
        NIMClient.Client bobPhone = phoneOf(bob);
        // Bob follows Ann and asks to be her friend
        call(server, bob, "follow", "follow_uid", ann.uid);
        bobPhone.getService(FriendService.class).addFriend(new AddFriendData(ann.uid, VerifyType.VERIFY_REQUEST, "hi, it's Bob"));
        waitFor(() -> UnreadManager.getInstance().getNewContactCount() == 1);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.main_tab_chat));
        RecyclerView recents = home.findViewById(R.id.main_chat_container).findViewById(R.id.recycler_view);
        waitFor(() -> row(recents, "Friend request") != null);
        tap(row(recents, "Friend request"));
        FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = ((XRecyclerView) requests.findViewById(R.id.x_recycler_view)).getRecyclerView();
        waitFor(() -> row(list, "hi, it's Bob") != null);
        tap(row(list, "hi, it's Bob"));

        AcceptFriendRequestChatActivity screen = Robolectric.buildActivity(AcceptFriendRequestChatActivity.class,
                shadowOf(requests).getNextStartedActivity()).setup().get();
        idle();
        tap(screen.findViewById(R.id.tv_accept));
        waitFor(() -> NIMClient.getService(FriendService.class).isMyFriend(bob.uid));

        assertTrue(bobPhone.getService(FriendService.class).isMyFriend(ann.uid));
        assertEquals(0, UnreadManager.getInstance().getNewContactCount());
        Intent[] chat = {null};
        waitFor(() -> (chat[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        // accepting follows Bob back, so the server holds them as following each other (what the chat checks
        // to keep them friends), and the chat shows they are friends
        assertTrue(AccountOperations.following(server.state, ann.uid).contains(bob.uid));
        ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, chat[0]).setup().get();
        waitFor(() -> row(opened.findViewById(R.id.recycler_view), "You are now friends. Say hi!") != null);
    }

    /** The chat with someone this device has no info of yet, put in the background before the info comes, opens on return. */
    @Test
    public void chatBackgroundedBeforeTheUserInfoComesOpensOnReturn() throws Exception {
        StandInServer server = StandInServer.start();
        signIn(server, "Ann");
        String stranger = server.state.createAccount("cy" + System.nanoTime() + "@example.com", "abc12345").uid;
        ActivityController<FriendRequestChatActivity> chat = Robolectric.buildActivity(FriendRequestChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendRequestChatActivity.class).putExtra("session_id", stranger));
        chat.create().start().resume().pause().stop();
        idle();
        chat.restart().resume();
        idle();
        assertTrue(chat.get().getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
    }

    /** The chat turned (recreated with its saved state) holds one chat, not the restored one and a new one. */
    @Test
    public void turnedChatHoldsOneChat() throws Exception {
        StandInServer server = StandInServer.start();
        signIn(server, "Ann");
        String stranger = server.state.createAccount("cy" + System.nanoTime() + "@example.com", "abc12345").uid;
        ActivityController<FriendRequestChatActivity> chat = Robolectric.buildActivity(FriendRequestChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendRequestChatActivity.class).putExtra("session_id", stranger));
        chat.setup();
        waitFor(() -> chat.get().getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
        chat.recreate();
        idle();
        assertEquals(1, chat.get().getSupportFragmentManager().getFragments().size());
    }
}
