package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.ImOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.me.ConversationActivity;
import com.obvolio.radar.tv.ui.activity.me.RoomMessageActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** J38: the message boxes list by type; a box opens with its messages (the newest unread kept in IM), one is deleted, all are marked read. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

    @Test
    public void openDeleteReadAll() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        ImOperations.postBoxMessage(server.state, ann.uid, "1", "Welcome to the app");
        ImOperations.postBoxMessage(server.state, ann.uid, "1", "Your stream was featured");
        ImOperations.postBoxMessage(server.state, ann.uid, "3", "Gift week starts");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> box = (List<Map<String, Object>>) server.state.table("im_boxes").get(ann.uid);

        ConversationActivity boxes = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        RecyclerView rows = boxes.findViewById(R.id.recycler_view);
        waitFor(() -> layOut(rows) == 2);
        int system = "System Message".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText()) ? 0 : 1;
        rows.getChildAt(system).performClick();
        RoomMessageActivity room = Robolectric.buildActivity(RoomMessageActivity.class,
                shadowOf(boxes).getNextStartedActivity()).setup().get();
        RecyclerView messages = room.findViewById(R.id.recycler_view);
        waitFor(() -> layOut(messages) == 3); // load-more header and the two messages, oldest first
        assertEquals("Your stream was featured", ((TextView) messages.getChildAt(2).findViewById(R.id.tv_message)).getText().toString());
        assertEquals("Your stream was featured", NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getContent());

        messages.getChildAt(1).performLongClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        waitFor(() -> box.size() == 2);
        assertEquals("Your stream was featured", box.get(0).get("content"));

        ((NavigationView) boxes.findViewById(R.id.navigation)).getRightTv().performClick();
        waitFor(() -> !"0".equals(box.get(box.size() - 1).get("read_time")));
    }

    private static int layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        return list.getChildCount();
    }
}
