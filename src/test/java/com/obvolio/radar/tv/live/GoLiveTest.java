package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.useAccount;
import static com.obvolio.radar.tv.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.stream.controller.StreamController;
import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;
import com.obvolio.radar.tv.service.stream.model.StartPushStreamInfo;
import com.obvolio.radar.tv.service.stream.result.EndPushStreamResult;
import com.obvolio.radar.tv.service.stream.result.StartPushStreamResult;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** J43/J44: go live (the stream address comes from the server), viewers come and like, end with the summary. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    @Test
    public void goLiveThenEndGivesSummary() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anchor = signIn(server, "anna");
        LiveTestSupport.Recorder screen = new LiveTestSupport.Recorder();
        StreamController controller = new StreamController(app(), screen);

        controller.start("hello", "JP", "Tokyo", "Tokyo", "139.7", "35.6");
        waitFor(() -> screen.find(StreamController.MSG_START) != null);
        StartPushStreamResult started = (StartPushStreamResult) screen.find(StreamController.MSG_START).obj;
        assertTrue(started.isState());
        StartPushStreamInfo info = started.getStartPushStreamInfo();
        assertEquals(anchor.uid, info.getRid());
        assertTrue(info.getPushUrl(), info.getPushUrl().startsWith("rtmp://" + server.host() + ":" + server.port() + "/"));

        // a viewer enters the room and likes it three times
        signIn(server, "ben");
        final AtomicInteger answered = new AtomicInteger();
        Callback count = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                answered.incrementAndGet();
            }
        };
        NetRequestManager.reportRoomStatus(app(), info.getRid(), 1, 0L, count);
        waitFor(() -> answered.get() == 1);
        NetRequestManager.likeRoom(app(), info.getRid(), 3, count);
        waitFor(() -> answered.get() == 2);

        controller.requestStreamInfo(info.getRid(), 1);
        waitFor(() -> screen.find(StreamController.MSG_STREAM_INFO) != null);
        CodeResponseDataInfo online = (CodeResponseDataInfo) screen.find(StreamController.MSG_STREAM_INFO).obj;
        assertTrue(online.getData(), online.getData().contains("\"num\":1"));

        useAccount(anchor);
        controller.stopStream();
        waitFor(() -> screen.find(StreamController.MSG_END) != null);
        EndPushStreamResult ended = (EndPushStreamResult) screen.find(StreamController.MSG_END).obj;
        assertTrue(ended.isState());
        EndPushStreamInfo summary = ended.getEndPushStreamInfo();
        assertEquals("1", summary.getViews());
        assertEquals("3", summary.getLike());
    }

    @Test
    public void endWithoutGoingLiveFails() throws Exception {
        StandInServer server = StandInServer.start();
        signIn(server, "carl");
        LiveTestSupport.Recorder screen = new LiveTestSupport.Recorder();
        new StreamController(app(), screen).stopStream();
        waitFor(() -> screen.find(StreamController.MSG_END) != null || screen.find(StreamController.MSG_END_FAILED) != null);
        EndPushStreamResult ended = (EndPushStreamResult) screen.find(StreamController.MSG_END).obj;
        assertEquals(404, ended.getCode());
    }
}
