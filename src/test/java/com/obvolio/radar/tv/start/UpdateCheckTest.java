package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.CheckUpdateData;
import com.obvolio.radar.tv.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J7: the update check, without a session: a newer release (forced or not) comes as 508, none as -508. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void newerReleaseIsReportedWithItsLinkAndForceFlag() throws Exception {
        Map<String, Object> release = StandInServer.start().state.table("app_release");
        TestDevice.collect(RuntimeEnvironment.getApplication());
        final List<Message> got = new ArrayList<>();
        UserInfoController controller = new UserInfoController(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        got.add(Message.obtain(msg));
                    }
                });

        release.put("version", "1.2");
        release.put("url", "https://store.example/radar.apk");
        release.put("force", true);
        controller.fetchActions();
        StartTestSupport.waitFor(() -> got.size() == 1);
        assertEquals(508, got.get(0).what);
        CheckUpdateData update = (CheckUpdateData) got.get(0).obj;
        assertEquals("1.2", update.getVersion());
        assertEquals("https://store.example/radar.apk", update.getUrl());
        assertTrue(update.isForce());

        // the installed version (1.0) is the latest: nothing to update
        release.put("version", "1.0");
        controller.fetchActions();
        StartTestSupport.waitFor(() -> got.size() == 2);
        assertEquals(-508, got.get(1).what);
    }
}
