package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** J48: report a streamer from the live room; the same report again within 5 minutes is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private static ReportActivity report(String uid, String reason) {
        Intent intent = new Intent(LiveTestSupport.app(), ReportActivity.class)
                .putExtra("type", 1).putExtra("uid", uid).putExtra("session_id", "room1");
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_reason)).setText(reason);
        screen.findViewById(R.id.btn_report).performClick();
        return screen;
    }

    @Test
    public void reportIsFiledOnceInFiveMinutes() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account streamer = signIn(server, "anna");
        signIn(server, "ben");
        Map<String, Object> reports = server.state.table("live_reports");
        int before = reports.size();

        final ReportActivity first = report(streamer.uid, "nudity");
        waitFor(first::isFinishing);
        assertEquals(before + 1, reports.size());

        final ReportActivity second = report(streamer.uid, "again");
        waitFor(() -> second.findViewById(R.id.btn_report).isEnabled());
        assertFalse(second.isFinishing());
        assertEquals(before + 1, reports.size());
    }
}
