package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.useAccount;
import static com.obvolio.radar.tv.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.stream.controller.StreamController;
import com.obvolio.radar.tv.service.stream.model.StartPushStreamInfo;
import com.obvolio.radar.tv.service.stream.model.StreamInfoBean;
import com.obvolio.radar.tv.service.stream.result.StartPushStreamResult;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** J40: watching a live stream, the overlay shows the room's viewers and its chat. */
@RunWith(RobolectricTestRunner.class)
public class WatchStreamTest {

    /** The viewer's screen as the overlay sees it: it asks for the stream info and hands it back. */
    public static class ViewerScreen extends FragmentActivity implements PullStreamFragment.ActivityCallback,
            PullStreamFragment.ActionListener, PullStreamFragment.GestureListenerProvider {
        PullStreamFragment overlay;
        String rid;
        final java.util.List<CustomMessageInfo> gifts = new java.util.ArrayList<>();
        private final Handler answers = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == StreamController.MSG_STREAM_INFO) {
                    overlay.handleCodeResponse((CodeResponseDataInfo) msg.obj);
                }
            }
        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
            overlay = new PullStreamFragment();
            overlay.setActionListener(this);
            getSupportFragmentManager().beginTransaction().add(root.getId(), overlay).commitNow();
        }

        @Override
        public void showCustomMessage(CustomMessageInfo info) {
            gifts.add(info);
        }

        @Override
        public boolean isAnimationIdle() {
            return true;
        }

        @Override
        public void requestStream(int type) {
            new StreamController(this, answers).requestStreamInfo(rid, type);
        }

        @Override
        public void showCoverImage(boolean isPause) {
        }

        @Override
        public void hideCover() {
        }

        @Override
        public void onStreamEnd(boolean backButtonPressed, StreamInfoBean streamInfo) {
        }

        @Override
        public void hideFuPage() {
        }

        @Override
        public void onSignalMessage(int signal) {
        }

        @Override
        public void onFollowChanged(boolean state, String uid) {
        }

        @Override
        public void showUserProfile(String uid) {
        }

        @Override
        public void hideMiniInfo(boolean enabled) {
        }

        @Override
        public GestureDetector.OnGestureListener getGestureListener() {
            return null;
        }
    }

    @Test
    public void overlayShowsViewersAndChat() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        LiveTestSupport.Recorder anchorScreen = new LiveTestSupport.Recorder();
        new StreamController(app(), anchorScreen).start("hi all", "JP", "Tokyo", "Tokyo", "0", "0");
        waitFor(() -> anchorScreen.find(StreamController.MSG_START) != null);
        StartPushStreamInfo stream = ((StartPushStreamResult) anchorScreen.find(StreamController.MSG_START).obj)
                .getStartPushStreamInfo();
        String imRoomId = LiveOperations.room(server.state, anna.uid).imRoomId;

        // ben is in the room already
        StandInState.Account ben = signIn(server, "ben");
        final boolean[] in = new boolean[1];
        NetRequestManager.reportRoomStatus(app(), stream.getRid(), 1, 0L, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                in[0] = true;
            }
        });
        waitFor(() -> in[0]);
        NimStore.get().registerUser(ben.uid, ben.token, "ben", null);
        NIMClient.Client benApp = NIMClient.asUser(ben.uid, ben.token);
        benApp.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(imRoomId));

        // the viewer opens the stream
        StandInState.Account cleo = signIn(server, "cleo");
        NimStore.get().registerUser(cleo.uid, cleo.token, "cleo", null);
        NIMClient.getService(AuthService.class).login(new LoginInfo(cleo.uid, cleo.token));
        useAccount(cleo);
        ViewerScreen screen = Robolectric.buildActivity(ViewerScreen.class).setup().get();
        screen.rid = stream.getRid();
        screen.overlay.setAnchorInfo("anna", "", anna.uid);
        screen.overlay.joinChatRoom(imRoomId, stream.getRid());
        final TextView online = (TextView) screen.findViewById(R.id.online_count);
        waitFor(() -> "1".equals(online.getText().toString()));
        assertEquals("anna", ((TextView) screen.findViewById(R.id.anchor_name)).getText().toString());

        ChatRoomMessage hello = ChatRoomMessageBuilder.createChatRoomTextMessage(imRoomId, "hello anna");
        Map<String, Object> ext = new HashMap<>();
        ext.put("imMessageType", 1);
        hello.setRemoteExtension(ext);
        benApp.getService(ChatRoomService.class).sendMessage(hello, false);
        waitFor(() -> !screen.overlay.getChatLines().isEmpty());
        assertTrue(screen.overlay.getChatLines().get(0), screen.overlay.getChatLines().get(0).endsWith(": hello anna"));
    }
}
