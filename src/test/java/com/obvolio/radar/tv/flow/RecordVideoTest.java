package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvolio.obvolioTV.editor.EditorActivity;
import com.obvolio.obvolioTV.record.CameraActivity;
import com.obvolio.radar.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** Job J52's first step: holding the record button for 4 s records a clip, and "next" opens the editor on it. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

    @Test
    public void holdToRecordThenOpenTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a device with free storage (the recorder needs 50 MB)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View record = camera.findViewById(R.id.fan_progress_bar);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        FlowTestSupport.waitFor(() -> camera.findViewById(R.id.func_item_6).getVisibility() == View.VISIBLE);

        camera.findViewById(R.id.func_item_6).performClick();
        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        File project = new File(editor.getStringExtra("project_json_path"));
        assertTrue(project.getPath(), project.length() > 0);
    }
}
