/*
 * Checks the video player screen in two ways. One test posts a moment whose video entry is a local
 * file path, taps the play button on its feed row, and waits until the screen's PlayerView has a
 * player. It then checks that this player holds the file's uri and is set to play. The other test
 * uploads seeded random bytes through the video upload call and opens the player directly on the
 * returned url. A long press opens a menu whose first entry saves the video, and the saved file
 * must match the uploaded bytes.
 */
package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.download.VideoStorage;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.start.StartTestSupport;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

/** A moment's video opens on the player screen, which starts playing it; a finger held on it saves it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @Test
    public void theFeedsVideoCoverOpensThePlayer() throws Exception {
        StandInServer server = StandInServer.start();
        FlowTestSupport.signIn(FlowTestSupport.user(server, "Alice"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File video = new File(app.getCacheDir(), "moment-" + System.nanoTime() + ".mp4");
        // 64 bytes suffice, since the test checks which uri the player gets and that it is set to
        // play, not the decoding.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        UpWritePost write = new UpWritePost();
        write.content = "skate run";
        // The single entry has an empty "u", the local path as "v", and a 640 x 360 size.
        write.url = "[{\"u\":\"\",\"v\":\"" + video.getAbsolutePath() + "\",\"w\":640,\"h\":360}]";
        new FlowApiManager().addMoment(write).toBlocking().first();

        // the moments home shows the moment with its cover; a tap on the cover's play button opens the player
        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        View row = FlowTestSupport.feedRow(home, "skate run");
        TestDevice.tap(row.findViewById(R.id.play));
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, StartTestSupport.nextStarted()).setup().get();
        // The player is attached to the view after setup, so the test waits before reading its
        // media item.
        StartTestSupport.waitFor(() -> ((PlayerView) screen.findViewById(R.id.exo_video_view)).getPlayer() != null);

        Player player = ((PlayerView) screen.findViewById(R.id.exo_video_view)).getPlayer();
        assertNotNull(player.getCurrentMediaItem());
        // The uri must equal Uri.parse of the plain path, so the screen hands the path to the
        // player as given.
        assertEquals(android.net.Uri.parse(video.getAbsolutePath()), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
        // The play overlay must be hidden while the player is set to play.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void longPressSavesTheVideo() throws Exception {
        StandInServer.start();
        // External storage is reported as mounted before the screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] bytes = new byte[5000];
        // The fixed seed 7 gives the same 5000 bytes every run, and random content makes an
        // accidental match with the saved file unlikely.
        new java.util.Random(7).nextBytes(bytes);
        // Sends the bytes as form part "fileData" with no media type and no other fields; the
        // video url in the response is what the player opens.
        String url = new FlowApiManager().uploadFlowVideo(new HashMap<String, RequestBody>(),
                MultipartBody.Part.createFormData("fileData", "m.mp4", RequestBody.create(null, bytes))).toBlocking().first().getData().getVideo();
        Application app = RuntimeEnvironment.getApplication();
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, VideoPlayerActivity.createIntent(app, url)).setup().get();

        // a finger held on the video past the long-press timeout, then lifted, opens the menu
        View video = screen.findViewById(R.id.player_click_view);
        TestDevice.layOut(video);
        int[] at = new int[2];
        video.getLocationInWindow(at);
        // The centre of the view in window coordinates is used because the events are sent to the
        // root view, which routes them by position.
        float x = at[0] + video.getWidth() / 2f, y = at[1] + video.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        video.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the paused main looper 100 ms past the system long-press timeout lets the pending
        // long press fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event keeps the down time, so the view treats both events as one gesture.
        video.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no menu", ShadowDialog.getLatestDialog());
        // The menu dialog's custom frame holds a RecyclerView as its first child; laying it out
        // binds the rows so the first one can be tapped.
        RecyclerView menu = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        TestDevice.layOut(menu);
        TestDevice.tap(menu.getChildAt(0));
        // The save is reported through a custom toast carrying the saved string, and the test
        // polls until that toast has been shown.
        StartTestSupport.waitFor(() -> ShadowToast.showedCustomToast(app.getString(R.string.common_toast_saved), R.id.tips_activity));
        File saved = VideoStorage.getVideoFile(app, url);
        // VideoStorage maps the url to the saved file, whose bytes must equal the uploaded ones
        // exactly.
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }
}
