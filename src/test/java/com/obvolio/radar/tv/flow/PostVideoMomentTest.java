package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Job J52's last step: a recorded video and its cover, sent from the creation screen, become a video moment. */
@RunWith(RobolectricTestRunner.class)
public class PostVideoMomentTest {

    @Test
    public void recordedVideoIsUploadedAsAVideoMoment() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        FlowTestSupport.signIn(alice);
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "rec-" + System.nanoTime() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[256]);
        }
        File cover = new File(app.getCacheDir(), "cover-" + System.nanoTime() + ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", cover);
        String text = "skate run " + System.nanoTime();

        FlowCreationActivity screen = Robolectric.buildActivity(FlowCreationActivity.class,
                FlowCreationActivity.createVideoIntent(app, video.getAbsolutePath(), cover.getAbsolutePath(), 3000, 0)).setup().get();
        ((EditText) screen.findViewById(R.id.post_editor)).setText(text);
        screen.findViewById(R.id.text_right).performClick();
        assertTrue(screen.isFinishing());
        FlowTestSupport.waitFor(() -> {
            FlowTestSupport.runStartedServices(app);
            return FlowTestSupport.serverPost(server, text) != null;
        });

        Map<?, ?> sent = FlowTestSupport.serverPost(server, text);
        assertNotNull(sent);
        assertEquals("2", String.valueOf(sent.get("type")));
        assertTrue(String.valueOf(sent.get("url")).contains("http"));
    }
}
