/*
 * Robolectric tests of the ways to find and reach other users: name search and suggestions on the
 * add-friend screen, the friend list on the contacts page, and matching the device's phone book
 * against the server. Each test starts its own server and signs Ann in, then replays the intent
 * each activity started into the next Robolectric activity and finds rows by their text through
 * row. PhoneBook is registered as the contacts provider for the phone-contact test, so its two
 * fixed rows are what the app reads.
 */
package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.idle;
import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.row;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.layOut;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.tapItem;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import com.obvolio.radar.tv.QueryOnlyProvider;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.contacts.AddFriendActivity;
import com.obvolio.radar.tv.ui.activity.contacts.ContactActivity;
import com.obvolio.radar.tv.ui.activity.contacts.FriendRecommendActivity;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.FindMobileFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On the add-friend screen a user is found by name and opened; the suggestions list offers them too, and their chat opens. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

    @Test
    public void searchAndSuggestions() throws Exception {
        StandInServer server = StandInServer.start();
        signIn(server, "Ann");
        StandInState.Account bob = user(server, "Quentin");
        // the add-friend screen finds a user by part of their name, and the found row opens their profile
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        EditText search = add.findViewById(R.id.search_edittext);
        // A lower-case part of the name is entered, and Quentin is still expected in the results.
        search.setText("quent");
        // The keyboard's search action is sent by hand to start the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = add.findViewById(R.id.search_recycler_view);
        waitFor(() -> row(found, "Quentin") != null);
        tap(row(found, "Quentin"));
        // Only the started intent's target class is checked, not the contents of the profile.
        Intent profile = shadowOf(add).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());

        tap(add.findViewById(R.id.add_friend_recommend));
        FriendRecommendActivity suggest = Robolectric.buildActivity(FriendRecommendActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        RecyclerView list = suggest.findViewById(R.id.contact_recommend_recyclerview);
        waitFor(() -> row(list, "Quentin") != null);
        // The suggestion row's add-friend button starts ChatActivity with Quentin's uid as
        // session_id.
        tap(row(list, "Quentin").findViewById(R.id.contact_add_friend));
        Intent chat = shadowOf(suggest).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.uid, chat.getStringExtra("session_id"));
    }
    /** From the home screen's Contacts button: the list holds the group-chat row and the friends, whose chat opens. */
    @Test
    public void contactsPage() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        // Bob adds Ann directly, so he appears among her friends on the contacts page.
        phoneOf(bob).getService(FriendService.class).addFriend(new AddFriendData(ann.uid, VerifyType.DIRECT_ADD, ""));
        idle();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.main_contacts));
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The contact list is the first child of the contact_fragment container.
        ListView list = (ListView) ((ViewGroup) contacts.findViewById(R.id.contact_fragment)).getChildAt(0);
        // The Group Chat row sits at index 0, ahead of any friend.
        assertEquals(0, list.indexOfChild(row(list, "Group Chat")));
        // tapItem is given the position taken from Bob's child index, and the intent it starts
        // carries Bob's uid as session_id.
        tapItem(list, list.indexOfChild(row(list, "Bob")));
        assertEquals(bob.uid, shadowOf(contacts).getNextStartedActivity().getStringExtra("session_id"));
    }

    /** From the contacts page, the phone's contacts are matched by the server: a user to follow, a number to invite by SMS. */
    @Test
    public void phoneContacts() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account carol = user(server, "Carol");
        // Carol's profile phone equals the first phone-book number, so the server can match that
        // contact to her; the second number belongs to no account here, so its row offers an
        // invite.
        carol.profile.put("phone", "+15550001");
        ann.profile.put("phone_status", 1);
        // PhoneBook answers queries to the ContactsContract authority, and READ_CONTACTS is
        // granted so that the app may read it without a prompt.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // the contacts page's connect icon opens them once the phone number is verified
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.main_contacts));
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        tap(contacts.findViewById(R.id.iv_connect));
        // A one-slot array lets the lambda keep the intent it polls for, since a captured local
        // must be effectively final; the activity start is polled for because it comes later than
        // the tap.
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(contacts).getNextStartedActivity()) != null);
        FindMobileFriendActivity screen = Robolectric.buildActivity(FindMobileFriendActivity.class, next[0]).setup().get();
        RecyclerView list = screen.findViewById(R.id.x_recycler_view);
        // The list is laid out on each poll so that its rows exist; the wait ends once there are
        // two rows and the first has a follow icon.
        waitFor(() -> {
            layOut(list);
            return list.getChildCount() >= 2 && list.getChildAt(0).findViewById(R.id.iv_follow) != null;
        });
        // the rows name each number as the phone book does; the list is all the screen holds
        assertTrue(row(list, "Carol Smith") == list.getChildAt(0) && row(list, "Dan Jones") == list.getChildAt(1));
        assertEquals(((ViewGroup) list.getParent()).getHeight(), list.getHeight());
        tap(list.getChildAt(0).findViewById(R.id.iv_follow));
        // Following Carol adds her uid to Ann's set in the server's follows table; getOrDefault
        // keeps the check from failing while Ann has no entry yet.
        waitFor(() -> ((java.util.Set<?>) server.state.table("follows").getOrDefault(ann.uid, java.util.Collections.emptySet())).contains(carol.uid));
        waitFor(() -> { // her row shows the followed icon once the app has the answer
            layOut(list);
            // getCreatedFromResId shows which drawable resource the icon was made from, here
            // compared with R.drawable.follow.
            return shadowOf(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.iv_follow)).getDrawable())
                    .getCreatedFromResId() == R.drawable.follow;
        });
        tap(list.getChildAt(1).findViewById(R.id.tv_invite));
        // Dan's invite starts an intent whose data is an smsto URI built from his phone-book
        // number.
        assertEquals("smsto:+15559999", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** The device's address book: two names with their numbers. */
    public static class PhoneBook extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns the same two-row cursor with display name and number columns,
            // whatever the projection, selection or sort.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"Carol Smith", "+15550001"});
            c.addRow(new Object[]{"Dan Jones", "+15559999"});
            return c;
        }
    }
}
