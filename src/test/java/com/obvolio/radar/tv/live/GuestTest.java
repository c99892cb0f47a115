package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.useAccount;
import static com.obvolio.radar.tv.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.stream.controller.StreamController;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** J45: the streamer takes a viewer as guest (co-host); the refusals the guest list reads. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {

    /** The streamer's request to take a viewer as guest, as the guest list sends it; the answer's ret. */
    private static int addGuest(String anchorUid, String guestUid) {
        GuestResponse answer = ObvoLioApi.ApiFactory.getInstance()
                .linkMicAdd("linkMicAdd", anchorUid, guestUid, 2).toBlocking().first();
        return answer.getData().getRet();
    }

    private static void enterRoom(String rid) throws Exception {
        final boolean[] done = new boolean[1];
        NetRequestManager.reportRoomStatus(app(), rid, 1, 0L, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    @Test
    public void viewerInTheRoomIsTakenAsGuestOthersAreRefused() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anchor = signIn(server, "anna");
        LiveTestSupport.Recorder screen = new LiveTestSupport.Recorder();
        new StreamController(app(), screen).start("guests", "JP", "Tokyo", "Tokyo", "0", "0");
        waitFor(() -> screen.find(StreamController.MSG_START) != null);
        StandInState.Account ben = signIn(server, "ben");
        enterRoom(anchor.uid);
        StandInState.Account absent = signIn(server, "cleo");

        useAccount(anchor);
        assertEquals(1006, addGuest(anchor.uid, absent.uid));
        assertEquals(1000, addGuest(anchor.uid, ben.uid));

        anchor.profile.put("banned", true);
        assertEquals(1008, addGuest(anchor.uid, ben.uid));
    }
}
