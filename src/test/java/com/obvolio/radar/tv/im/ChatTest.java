package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.idle;
import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.row;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.util.chat.ImUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J28 (and J27's recent list): a one-to-one chat opened as the app opens it, a text each way. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @Test
    public void textGoesBothWaysAndTopsTheRecentLists() throws Exception {
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        NIMClient.Client bobPhone = phoneOf(bob);
        // the background IM service that the IM login starts watches the recent list
        Robolectric.buildService(com.obvolio.radar.tv.service.IMService.class).create();

        Intent intent = ImUtil.buildChatIntent(RuntimeEnvironment.getApplication(), bob.uid,
                SessionTypeEnum.P2P.getValue(), ImUtil.ACTION_OPEN_CHAT);
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        ((EditText) chat.findViewById(R.id.et_content)).setText("hello bob");
        chat.findViewById(R.id.tv_send).performClick();
        idle();

        List<RecentContact> bobs = bobPhone.getService(MsgService.class).queryRecentContactsBlock();
        assertEquals(ann.uid, bobs.get(0).getContactId());
        assertEquals("hello bob", bobs.get(0).getContent());
        assertEquals(1, bobs.get(0).getUnreadCount());
        assertEquals("hello bob", NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getContent());

        bobPhone.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(ann.uid, SessionTypeEnum.P2P, "hi ann"), false);
        final RecyclerView list = chat.findViewById(R.id.recycler_view);
        waitFor(() -> row(list, "hi ann") != null);
        assertTrue(row(list, "hello bob") != null);
        // the open conversation counts nothing as unread
        assertEquals(0, NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getUnreadCount());
    }

    /** J27 from the home screen: a friend's message shows in the chat tab with its unread count, which opening the chat clears; search finds the friend. */
    @Test
    public void friendsMessageShowsInTheChatTab() throws Exception {
        android.app.Activity home = com.obvolio.radar.tv.StartApp.run(null);
        StandInState.Account bob = user(server, "Bob");
        String me = com.obvolio.radar.tv.present.uikit.CurrentUser.getAccount();
        NIMClient.Client bobPhone = phoneOf(bob);
        // friends follow each other, which the chat checks with the server
        com.obvolio.radar.tv.standin.AccountOperations.follow(server.state, me, bob.uid);
        com.obvolio.radar.tv.standin.AccountOperations.follow(server.state, bob.uid, me);
        bobPhone.getService(com.netease.nimlib.sdk.friend.FriendService.class).addFriend(
                new com.netease.nimlib.sdk.friend.model.AddFriendData(me, com.netease.nimlib.sdk.friend.constant.VerifyType.DIRECT_ADD, ""));
        bobPhone.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "hi there"), false);
        home.findViewById(R.id.main_tab_chat).performClick();
        final RecyclerView chats = home.findViewById(R.id.main_chat_container).findViewById(R.id.recycler_view);
        waitFor(() -> row(chats, "hi there") != null);
        assertEquals("1", ((TextView) row(chats, "hi there").findViewById(R.id.tv_unread)).getText().toString());
        row(chats, "hi there").performClick();
        Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> !row(chats, "hi there").findViewById(R.id.tv_unread).isShown());

        row(chats, "Search").performClick();
        com.obvolio.radar.tv.ui.activity.im.IMSearchActivity search = Robolectric.buildActivity(
                com.obvolio.radar.tv.ui.activity.im.IMSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("Bo");
        RecyclerView found = search.findViewById(R.id.recycler_view);
        waitFor(() -> row(found, "Bob") != null);
    }

    @Test
    public void bannedUserCannotSend() throws Exception {
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        NIMClient.Client bobPhone = phoneOf(bob);
        // a ban: the server records it and the IM service ends the user's session
        server.state.table("im_forbid").put(ann.uid, Boolean.TRUE);
        com.netease.nimlib.sdk.NimStore.get().forbid(ann.uid);

        Intent intent = ImUtil.buildChatIntent(RuntimeEnvironment.getApplication(), bob.uid,
                SessionTypeEnum.P2P.getValue(), ImUtil.ACTION_OPEN_CHAT);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // the chat asks the server and keeps its answer
        waitFor(() -> com.obvolio.radar.tv.util.PrefsUtil.getBoolean(RuntimeEnvironment.getApplication(), "im_forbid", "is_forbid", false));
        ((EditText) chat.findViewById(R.id.et_content)).setText("spam");
        chat.findViewById(R.id.tv_send).performClick();
        idle();
        assertTrue(bobPhone.getService(MsgService.class).queryRecentContactsBlock().isEmpty());
        assertTrue(row(chat.findViewById(R.id.recycler_view),
                "You have been banned from using the chat feature. If you have any questions, please contact support@mail.example.") != null);
    }
}
