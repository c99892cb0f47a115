package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.idle;
import static com.obvolio.radar.tv.im.ImTestSupport.row;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.TestDevice.tap;
import static com.obvolio.radar.tv.TestDevice.tapItem;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.IMService;
import com.obvolio.radar.tv.standin.ImOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.me.RoomMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** A message box reached from the chat tab's row opens with its messages (the newest unread kept in IM), and one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

    @Test
    public void openAndDeleteFromTheChatTab() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        ImOperations.postBoxMessage(server.state, ann.uid, "1", "Welcome to the app");
        ImOperations.postBoxMessage(server.state, ann.uid, "1", "Your stream was featured");
        // The list is read once and kept; the final wait never re-reads the table, so it relies on
        // the server shrinking this same list when the delete arrives.
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> box = (List<Map<String, Object>>) server.state.table("im_boxes").get(ann.uid);
        // the background IM service that the IM login starts fetches the boxes when the chat tab asks
        Robolectric.buildService(IMService.class).create();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.main_tab_chat));
        RecyclerView chats = home.findViewById(R.id.main_chat_container).findViewById(R.id.recycler_view);
        // The row shows up only after IMService's fetch of the boxes answers, so a single check
        // right after the tap could run too early.
        waitFor(() -> row(chats, "System Message") != null);
        tap(row(chats, "System Message"));
        // The tap only records the start of an activity; the test builds the room itself from the
        // intent the home screen started.
        RoomMessageActivity room = Robolectric.buildActivity(RoomMessageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView messages = room.findViewById(R.id.recycler_view);
        waitFor(() -> row(messages, "Welcome to the app") != null && row(messages, "Your stream was featured") != null);
        // The first recent contact must carry the later of the two posts, the one posted second.
        assertEquals("Your stream was featured", NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getContent());

        row(messages, "Welcome to the app").performLongClick();
        idle();
        // Index 1 is the second entry of the long-press dialog's list, which this test expects to
        // delete the pressed message.
        tapItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        // The delete reaches the server asynchronously, so the test waits for the box to go from
        // two entries to one.
        waitFor(() -> box.size() == 1);
        assertEquals("Your stream was featured", box.get(0).get("content"));
    }
}
