/*
 * Checks that a photo moment whose upload fails is kept in the local database and can be resent.
 * The test builds the local post and the upload request the way the creation screen would. It runs
 * FileUploadService once while the server's state marks the upload host down, then again with a
 * resend intent after clearing that mark. Each run is judged by the last ADD_MOMENT_RESULT
 * broadcast, by whether the server holds a post with the unique text, and by which ids remain in
 * the local post table.
 */
package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.FlowRepository;
import com.obvolio.radar.tv.flow.upload.FileUploadService;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A photo moment whose picture can't be uploaded (upload host down) stays as a failed local post
 * (three tries, then
 * a failure result); the resend uploads it and replaces the local post with the server's.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadResendTest {

    @Test
    public void failedUploadIsKeptAndResent() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        FlowTestSupport.signIn(alice);
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "moment-" + System.nanoTime() + ".jpg");
        // A blank 8 x 6 JPEG gives the upload a real image file to send.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", picture);
        String text = "resend me " + System.nanoTime();

        // what the creation screen does on send: a local post (from_path 2) and the upload
        UpWritePost write = new UpWritePost();
        write.content = text;
        ArrayList<String> files = new ArrayList<>(Collections.singletonList(picture.getAbsolutePath()));
        FlowPost local = FlowUtil.buildPost(write, files, alice.uid, "Alice");
        // The request carries the local post's id, which ties the upload to this cached row.
        write.flowId = local.getId();
        FlowRepository.saveSingleFlowPost(app, local, 2);
        // the upload host is down
        server.state.table("upload_host").put("down", true);
        // handleIntent runs the service's work on the test thread, so its broadcasts are sent by
        // the time the call returns.
        Robolectric.buildIntentService(FileUploadService.class,
                FileUploadService.createWriteFlowIntent(app, write, files)).create().handleIntent();

        // After the failed attempt: the result is 0, there is no server post, and the local post
        // is still cached.
        assertEquals(0, lastResult(app));
        assertNull(serverPost(server, text));
        assertNotNull(cached(local.getId()));

        server.state.table("upload_host").remove("down");
        // The resend intent is built from the context alone and carries no post of its own.
        Robolectric.buildIntentService(FileUploadService.class, FileUploadService.createResendIntent(app))
                .create().handleIntent();

        assertEquals(1, lastResult(app));
        String id = serverPost(server, text);
        assertNotNull(id);
        // Polled until the local id is gone and the server's id is cached.
        StartTestSupport.waitFor(() -> cached(local.getId()) == null && cached(id) != null);
    }

    /**
     * Scans every broadcast sent so far and keeps the result extra of the last one with the
     * upload-result action, so the second run's result replaces the first. If none was sent it
     * returns Integer.MIN_VALUE, which no assertion here accepts.
     */
    private static int lastResult(Application app) {
        int result = Integer.MIN_VALUE;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("flow.upload.ADD_MOMENT_RESULT".equals(i.getAction())) {
                result = i.getIntExtra("result", Integer.MIN_VALUE);
            }
        }
        return result;
    }

    /** The id of the server's post with that text, or null. */
    private static String serverPost(StandInServer server, String text) throws Exception {
        // Round-trips the table through Gson, turning each stored row into a plain map so its
        // content and id can be read without knowing its class.
        String json = new com.google.gson.Gson().toJson(server.state.table("flow_posts").values());
        List<?> posts = new com.google.gson.Gson().fromJson(json, List.class);
        for (Object o : posts) {
            java.util.Map<?, ?> p = (java.util.Map<?, ?>) o;
            if (text.equals(p.get("content"))) {
                return String.valueOf(p.get("id"));
            }
        }
        return null;
    }

    private static Object cached(String id) throws Exception {
        FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
        // The helper is closed in finally, so every poll in the wait above releases it even when
        // the query throws.
        try {
            return helper.getFlowPostDao().queryForId(id);
        } finally {
            helper.close();
        }
    }
}
