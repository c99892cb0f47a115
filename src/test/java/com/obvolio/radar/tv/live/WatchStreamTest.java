package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.rowTexts;
import static com.obvolio.radar.tv.live.LiveTestSupport.send;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.startLive;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** J40/J44: a live stream tapped on the home screen opens the player: the room's viewers and chat, then its end screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchStreamTest {

    @Test
    public void liveStreamFromTheHomeScreenShowsViewersAndChat() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        startLive("hi all");
        LiveOperations.Room room = LiveOperations.room(server.state, anna.uid);

        // ben is in the room already
        StandInState.Account ben = signIn(server, "ben");
        send(c -> NetRequestManager.reportRoomStatus(app(), room.rid, 1, 0L, c));
        NimStore.get().registerUser(ben.uid, ben.token, "ben", null);
        NIMClient.Client benApp = NIMClient.asUser(ben.uid, ben.token);
        benApp.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(room.imRoomId));

        imSignIn(server, "cleo");
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anna);
        TextView online = (TextView) screen.findViewById(R.id.online_count);
        waitFor(() -> "2".equals(online.getText().toString()));
        assertEquals("anna", ((TextView) screen.findViewById(R.id.anchor_name)).getText().toString());

        ChatRoomMessage hello = ChatRoomMessageBuilder.createChatRoomTextMessage(room.imRoomId, "hello anna");
        Map<String, Object> ext = new HashMap<>();
        ext.put("imMessageType", 1);
        hello.setRemoteExtension(ext);
        benApp.getService(ChatRoomService.class).sendMessage(hello, false);
        ListView chat = (ListView) screen.findViewById(R.id.chatlist);
        waitFor(() -> rowTexts(chat).stream().anyMatch(t -> t.endsWith(": hello anna")));

        // anna ends her stream, her app tells the room: the player shows the end screen
        NimStore.get().registerUser(anna.uid, anna.token, "anna", null);
        NIMClient.Client annaApp = NIMClient.asUser(anna.uid, anna.token);
        annaApp.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(room.imRoomId));
        ChatRoomMessage end = ChatRoomMessageBuilder.createChatRoomTextMessage(room.imRoomId, "");
        end.setRemoteExtension(new HashMap<>(Collections.singletonMap("imMessageType", 3)));
        annaApp.getService(ChatRoomService.class).sendMessage(end, false);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream) != null
                && screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream).getView() != null);
        View endScreen = screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream).getView();
        assertEquals("anna", ((TextView) endScreen.findViewById(R.id.anchor_name)).getText().toString());
    }

    /** A banner or push that names a streamer who is not live opens his profile instead of the player. */
    @Test
    public void bannerOfAStreamerWhoIsNotLiveOpensHisProfile() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        signIn(server, "ben");
        // what the home screen's banner starts
        Intent banner = new Intent(app(), RadarService.class).putExtra("banner_watch_stremer", Integer.parseInt(anna.uid))
                .setAction("com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE");
        Robolectric.buildService(RadarService.class, banner).create().startCommand(0, 1);
        waitFor(() -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        Intent opened = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.toUri(0), opened.toUri(0).contains(anna.uid));
    }
}
