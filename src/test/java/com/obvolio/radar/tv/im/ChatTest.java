/*
 * Robolectric tests of the IM chat screens, each against a server that setUp starts afresh, with
 * Bob's side driven through his own NIMClient.Client from phoneOf. One test sends text both ways
 * from ChatActivity and checks both recent lists and unread counts, the emoji and picture panels,
 * an image sent from the album result, and a swipe that finishes the chat. Another starts from the
 * home screen and follows the chat tab's unread badge, then the IM search and the contacts page's
 * search. The last sets a ban on the server and in the IM store and checks that nothing reaches
 * Bob.
 */
package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.idle;
import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.row;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A one-to-one chat opened as the app opens it, a text each way, and the recent list. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Shared by the tests; setUp replaces it before each one, so no test sees another test's
     * accounts or tables.
     */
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

        // A P2P session with Bob's uid as the session id, built with the open-chat action.
        Intent intent = ImUtil.buildChatIntent(RuntimeEnvironment.getApplication(), bob.uid,
                SessionTypeEnum.P2P.getValue(), ImUtil.ACTION_OPEN_CHAT);
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        // nothing typed, nothing to send
        assertFalse(chat.findViewById(R.id.tv_send).isEnabled());
        assertTrue(((android.widget.ImageView) chat.findViewById(R.id.iv_add)).getDrawable() != null); // the add button can be seen
        ((EditText) chat.findViewById(R.id.et_content)).setText("hello bob");
        // The tap delivers the message to Bob's client at once: his recent list is read straight
        // after, with no wait.
        tap(chat.findViewById(R.id.tv_send));

        List<RecentContact> bobs = bobPhone.getService(MsgService.class).queryRecentContactsBlock();
        assertEquals(ann.uid, bobs.get(0).getContactId());
        assertEquals("hello bob", bobs.get(0).getContent());
        // Bob has one unread message because he has no open conversation, while Ann's own copy
        // tops her list with the same text.
        assertEquals(1, bobs.get(0).getUnreadCount());
        assertEquals("hello bob", NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getContent());

        bobPhone.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(ann.uid, SessionTypeEnum.P2P, "hi ann"), false);
        final RecyclerView list = chat.findViewById(R.id.recycler_view);
        // Bob's reply arrives later than the send call returns, so the list is waited on for its
        // row rather than read at once.
        waitFor(() -> row(list, "hi ann") != null);
        assertTrue(row(list, "hello bob") != null);
        // Ann has no photo: her own message shows the default picture
        assertTrue(((android.widget.ImageView) row(list, "hello bob").findViewById(R.id.iv_avatar)).getDrawable() != null);
        // the open conversation counts nothing as unread
        assertEquals(0, NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getUnreadCount());

        // the emoji icon, within the swipe-back edge, opens the emoji panel once the keyboard is down
        tap(chat.findViewById(R.id.iv_emotion));
        // Advancing the main looper's clock by 200 ms runs the delayed work that opens the panel
        // before fl_ext is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(chat.findViewById(R.id.fl_ext).isShown());
        // the photo icon opens the picture panel, whose album picks a picture to send
        tap(chat.findViewById(R.id.iv_photo));
        // it opens once the keyboard is down
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The album starts a picker; its intent is kept so that the result can be delivered to
        // that same request.
        tap(chat.findViewById(R.id.iv_album));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // A 40 by 30 PNG is written to the cache dir, so the path handed back names a real image
        // file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries the chosen paths as a string ArrayList under select_result; the chat
        // sends that one picture, and Bob's newest recent contact becomes an image message.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        waitFor(() -> bobPhone.getService(MsgService.class).queryRecentContactsBlock().get(0).getMsgType() == MsgTypeEnum.image);

        // a finger put down on the emoji icon and moved right across half the screen swipes the chat away
        android.view.View root = chat.getWindow().getDecorView();
        // at receives the emoji icon's window coordinates, and every event below is placed
        // relative to them, 10 px below the icon's top.
        int[] at = new int[2];
        chat.findViewById(R.id.iv_emotion).getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        // The steps are down at +10 px, a move to +40, a move to half the root's width, and up
        // there. For example, on a 480 px wide root, x runs at[0]+10, +40, +240, +240, and all
        // four events share one timestamp.
        for (int[] step : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 10}, {android.view.MotionEvent.ACTION_MOVE, 40},
                {android.view.MotionEvent.ACTION_MOVE, root.getWidth() / 2}, {android.view.MotionEvent.ACTION_UP, root.getWidth() / 2}}) {
            // Dispatching at the decor view lets any view in the window intercept the gesture, as
            // a real touch would.
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, step[0], at[0] + step[1], at[1] + 10, 0));
        }
        // isFinishing shows that the swipe closed the chat, without waiting for it to be
        // destroyed.
        assertTrue(chat.isFinishing());
    }

    /** From the home screen: a friend's message shows in the chat tab with its unread count, which opening the chat clears; search finds the friend. */
    @Test
    public void friendsMessageShowsInTheChatTab() throws Exception {
        // The home activity comes from StartApp.run, and the current account is read from
        // CurrentUser, since no account object is returned here.
        android.app.Activity home = com.obvolio.radar.tv.StartApp.run(null);
        StandInState.Account bob = user(server, "Bob");
        String me = com.obvolio.radar.tv.present.uikit.CurrentUser.getAccount();
        NIMClient.Client bobPhone = phoneOf(bob);
        // friends follow each other, which the chat checks with the server
        com.obvolio.radar.tv.standin.AccountOperations.follow(server.state, me, bob.uid);
        com.obvolio.radar.tv.standin.AccountOperations.follow(server.state, bob.uid, me);
        bobPhone.getService(com.netease.nimlib.sdk.friend.FriendService.class).addFriend(
                new com.netease.nimlib.sdk.friend.model.AddFriendData(me, com.netease.nimlib.sdk.friend.constant.VerifyType.DIRECT_ADD, ""));
        // Bob adds the current user directly and sends one message, which the chat tab should list
        // with an unread count of 1.
        bobPhone.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "hi there"), false);
        tap(home.findViewById(R.id.main_tab_chat));
        final RecyclerView chats = home.findViewById(R.id.main_chat_container).findViewById(R.id.recycler_view);
        waitFor(() -> row(chats, "hi there") != null);
        // The badge text is exactly "1" for the single message.
        assertEquals("1", ((TextView) row(chats, "hi there").findViewById(R.id.tv_unread)).getText().toString());
        tap(row(chats, "hi there"));
        // Building the chat from the tapped row's intent opens the conversation, and that is what
        // clears the badge in the tab's list.
        Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> !row(chats, "hi there").findViewById(R.id.tv_unread).isShown());

        // The Search entry is itself a row of the chat list, found by its text.
        tap(row(chats, "Search"));
        com.obvolio.radar.tv.ui.activity.im.IMSearchActivity search = Robolectric.buildActivity(
                com.obvolio.radar.tv.ui.activity.im.IMSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        tap(search.findViewById(R.id.search_edit_text));
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("Bo");
        RecyclerView found = search.findViewById(R.id.recycler_view);
        // "Bo" is a prefix of Bob's name; the results are waited on rather than read at once.
        waitFor(() -> row(found, "Bob") != null);
        assertTrue(((android.widget.ImageView) search.findViewById(R.id.search_back)).getDrawable() != null); // its back can be seen

        // the Contacts page's search finds the friend among the contacts
        tap(home.findViewById(R.id.main_contacts));
        Activity contacts = Robolectric.buildActivity(com.obvolio.radar.tv.ui.activity.contacts.ContactActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        tap(contacts.findViewById(R.id.search));
        // HomeSearchActivity is a different search screen from IMSearchActivity, reached from the
        // contacts page's search icon and using its own field and list ids.
        Activity contactSearch = Robolectric.buildActivity(com.obvolio.radar.tv.ui.activity.HomeSearchActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        tap(contactSearch.findViewById(R.id.search_edittext));
        ((EditText) contactSearch.findViewById(R.id.search_edittext)).setText("Bo");
        RecyclerView results = contactSearch.findViewById(R.id.home_search_recyclerview);
        waitFor(() -> row(results, "Bob") != null);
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
        // With the ban stored, tapping send delivers nothing to Bob, whose recent list stays
        // empty, and the chat shows the ban notice as one of its rows.
        tap(chat.findViewById(R.id.tv_send));
        assertTrue(bobPhone.getService(MsgService.class).queryRecentContactsBlock().isEmpty());
        assertTrue(row(chat.findViewById(R.id.recycler_view),
                "You have been banned from using the chat feature. If you have any questions, please contact support@mail.example.") != null);
    }
}
