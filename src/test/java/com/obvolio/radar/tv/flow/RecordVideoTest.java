/*
 * Drives two video-moment flows end to end under Robolectric against a StandInServer: it signs in,
 * grants permissions, and builds each screen from the intent the previous screen started. Results
 * are passed back by hand. Each finished activity's result code and intent go to its caller
 * through receiveResult, and that is what makes the caller start the next screen. Posting runs in
 * the background, so each test polls, running the started services, until the server holds a post
 * with the test's unique text. It then compares the uploaded file's bytes with the bytes it
 * expects.
 */
package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obvolio.obvolioTV.crop.AliyunVideoCrop;
import com.obvolio.obvolioTV.editor.EditorActivity;
import com.obvolio.obvolioTV.record.CameraActivity;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.start.StartTestSupport;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * The moments page's send button, then "take video", opens the camera; hold the record
 * button for 4 s, "next" opens the editor on the clip; pick a filter and save it, "next" exports;
 * the creation screen opens on the edited video, and send uploads it as a video moment. A gallery
 * clip over 10 s goes through the crop screen first, and only its first 10 s are posted.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

    @Test
    public void recordEditAndPostAVideoMoment() throws Exception {
        StandInServer server = StandInServer.start();
        FlowTestSupport.signIn(FlowTestSupport.user(server, "Alice"));
        Application app = RuntimeEnvironment.getApplication();
        // All four permissions are granted before any screen is built, so the flow never stops at
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a device with free storage (the recorder needs 50 MB)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        FlowTestSupport.tapSendChoice(home, R.id.flow_take_video);
        // The started intent is kept because the same intent must be handed back to receiveResult,
        // so the home screen can match the camera's result to its request.
        Intent toCamera = shadowOf(home).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // Runs the tasks the camera posted to the main looper during setup, so its views are ready
        // before the record button is touched.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View record = camera.findViewById(R.id.fan_progress_bar);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The 4 s hold is looper time, not wall time. idleFor advances the paused main looper's
        // clock and runs whatever falls due, so the recorder sees a 4 s press at once.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The next button appears only once recording has ended, so the test polls for it before
        // tapping.
        StartTestSupport.waitFor(() -> camera.findViewById(R.id.func_item_6).getVisibility() == View.VISIBLE);
        TestDevice.tap(camera.findViewById(R.id.func_item_6));
        Intent toEditor = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(EditorActivity.class.getName(), toEditor.getComponent().getClassName());

        // the editor: the doodle tool's menu, left by its back; the filter tool, the second filter, save; then next
        // exports the edited video
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, toEditor).setup().get();
        TestDevice.tap(editor.findViewById(R.id.editor_paint_brush));
        TestDevice.tap(editor.findViewById(R.id.tv_undo_paint));
        TestDevice.tap(editor.findViewById(R.id.editor_filter));
        // The filter tool shows its list in a dialog fragment tagged "filter", so the list is
        // reached through the fragment manager rather than the activity's own views.
        View filters = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("filter")).getView();
        RecyclerView list = (RecyclerView) filters.findViewById(R.id.effect_list_filter);
        // Laying out the RecyclerView makes it bind its rows, so getChildAt returns a row instead
        // of null.
        TestDevice.layOut(list);
        TestDevice.tap(list.getChildAt(2));
        TestDevice.tap(filters.findViewById(R.id.editor_filter_save));
        // Next must be visible after the filter is saved; otherwise the tap below does nothing and
        // the wait for finishing never ends.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_next).getVisibility());
        TestDevice.tap(editor.findViewById(R.id.editor_next));
        // The editor finishes once the export is done, and its result intent then carries the
        // exported file's path under editor_video_path.
        StartTestSupport.waitFor(editor::isFinishing);
        Intent edited = shadowOf(editor).getResultIntent();
        byte[] video = Files.readAllBytes(new File(edited.getStringExtra("editor_video_path")).toPath());
        // These bytes are compared with the server's stored file at the end, which shows that the
        // editor's output is what gets uploaded.
        assertTrue(video.length > 0);

        // the camera passes the editor's result on to the moments page, which opens the creation screen on it
        shadowOf(camera).receiveResult(toEditor, Activity.RESULT_OK, edited);
        // The camera finishes on the editor's result. Its own result and intent are then forwarded
        // to the home screen, together with the request intent captured earlier.
        assertTrue(camera.isFinishing());
        shadowOf(home).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        FlowCreationActivity post = Robolectric.buildActivity(FlowCreationActivity.class, StartTestSupport.nextStarted()).setup().get();
        // The nanoTime suffix makes the text unique, so the server lookup below finds this post
        // and no other.
        String text = "skate run " + System.nanoTime();
        ((EditText) post.findViewById(R.id.post_editor)).setText(text);
        TestDevice.tap(post.findViewById(R.id.text_right));
        // Send closes the creation screen at once, while the upload is left to services started
        // afterwards.
        assertTrue(post.isFinishing());
        // Each poll first runs the services started so far, since Robolectric does not run them by
        // itself, then checks whether the server holds a post with this text.
        StartTestSupport.waitFor(() -> {
            FlowTestSupport.runStartedServices(app);
            return FlowTestSupport.serverPost(server, text) != null;
        });
        Map<?, ?> sent = FlowTestSupport.serverPost(server, text);
        assertEquals("2", String.valueOf(sent.get("type")));
        // Pulls the file id out of the post's url. For ".../upload/files/42.mp4" the group
        // captures "42", the key of the server's files table; (?s) lets .* cross line breaks.
        String id = String.valueOf(sent.get("url")).replaceAll("(?s).*/upload/files/(\\d+)\\.mp4.*", "$1");
        assertArrayEquals(video, (byte[]) server.state.table("files").get(id));
    }

    @Test
    public void aLongGalleryVideoIsCutToTenSecondsBeforeItIsPosted() throws Exception {
        StandInServer server = StandInServer.start();
        FlowTestSupport.signIn(FlowTestSupport.user(server, "Alice"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a 20 s clip in the gallery; the device's demuxer hands its one track on as one sample at 0 s
        File clip = new File(app.getCacheDir(), "ride-" + System.nanoTime() + ".mp4");
        // The file holds 300000 bytes but the only demuxer sample holds 1000. An upload equal to
        // that sample can therefore only come from the cut, never from a copy of the whole file.
        Files.write(clip.toPath(), new byte[300000]);
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        // The retriever reports 20000 ms for this path, which is over the 10 s limit and routes
        // the clip through the crop screen.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        byte[] firstSeconds = new byte[1000];
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), firstSeconds);
        // The gallery provider lists the clip with its path and the same 20000 ms. Registering it
        // under MediaStore's authority is what lets the picker's media query find it.
        PostPhotoMomentTest.Gallery.videos.add(new Object[]{clip.getAbsolutePath(), 20000L});
        Robolectric.setupContentProvider(PostPhotoMomentTest.Gallery.class, MediaStore.AUTHORITY);

        // "choose photo" lists the clip; tapping it opens the crop screen (over 10 s), whose crop opens the creation screen
        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        FlowTestSupport.tapSendChoice(home, R.id.flow_choose_photo);
        Intent toPicker = shadowOf(home).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, toPicker).setup().get();
        // The picker's list is the second child of the done button's parent; item 0 is the only
        // clip listed.
        TestDevice.tapItem((ListView) ((ViewGroup) picker.findViewById(R.id.btn_done).getParent()).getChildAt(1), 0);
        shadowOf(home).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // For a clip over 10 s the home screen starts the crop screen rather than the creation
        // screen; the intent is kept so the crop result can be matched to it.
        Intent toCrop = shadowOf(home).getNextStartedActivityForResult().intent;
        AliyunVideoCrop crop = Robolectric.buildActivity(AliyunVideoCrop.class, toCrop).setup().get();
        TestDevice.tap(crop.findViewById(R.id.btn_done));
        shadowOf(home).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        FlowCreationActivity post = Robolectric.buildActivity(FlowCreationActivity.class, StartTestSupport.nextStarted()).setup().get();
        String text = "ride " + System.nanoTime();
        ((EditText) post.findViewById(R.id.post_editor)).setText(text);
        TestDevice.tap(post.findViewById(R.id.text_right));
        StartTestSupport.waitFor(() -> {
            FlowTestSupport.runStartedServices(app);
            return FlowTestSupport.serverPost(server, text) != null;
        });
        // the upload holds the first 10 s only, not the whole clip
        String id = String.valueOf(FlowTestSupport.serverPost(server, text).get("url")).replaceAll("(?s).*/upload/files/(\\d+)\\.mp4.*", "$1");
        // Must equal the 1000-byte sample, not the 300000-byte file.
        assertArrayEquals(firstSeconds, (byte[]) server.state.table("files").get(id));
    }
}
