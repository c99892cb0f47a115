package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obvolio.radar.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Job J62: a moment's video opens on the player screen, which starts playing it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @Test
    public void videoScreenPlaysTheVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File video = new File(app.getCacheDir(), "moment-" + System.nanoTime() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.createIntent(app, video.getAbsolutePath())).setup().get();
        FlowTestSupport.waitFor(() -> ((PlayerView) screen.findViewById(R.id.exo_video_view)).getPlayer() != null);

        Player player = ((PlayerView) screen.findViewById(R.id.exo_video_view)).getPlayer();
        assertNotNull(player.getCurrentMediaItem());
        assertEquals(android.net.Uri.parse(video.getAbsolutePath()), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_play).getVisibility());
    }
}
