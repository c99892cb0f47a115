/*
 * Shows the device's media as a checkable list and returns the user's choice to the caller that
 * started it through MultiImageSelector. onCreate reads the options and fills the parallel lists
 * paths and durations from the media store, pictures first, then videos. It then builds the screen
 * in code and preselects the origin paths. Taps keep picked in tap order; done returns the
 * still-checked pictures with RESULT_OK, while a tap on a video returns that video at once.
 */
package me.nereo.multi_image_selector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obvolio.radar.tv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.Video;

/**
 * The selector screen: lists the device's pictures (and videos) newest first; the user ticks up to
 * the asked count and taps done. A video is returned on its own: result code 1 when it is longer
 * than the moment limit (to be cropped), 2 when it can go to the editor as it is.
 */
public class MultiImageSelectorActivity extends AppCompatActivity {

    /**
     * A video longer than 10000 ms gets result code 1; one of exactly 10000 ms still gets 2.
     */
    private static final int VIDEO_LIMIT_MS = 10000;

    /**
     * paths and durations are parallel by row position: durations holds -1 for a picture and the
     * video's duration otherwise, and the click handler tells them apart by the sign.
     */
    private final List<String> paths = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();
    /**
     * Paths in tick order; it can keep a path the list has since unchecked (single choice moves
     * the check without a click on the old row), so returnImages checks each path again.
     */
    private final List<String> picked = new ArrayList<>();
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(MultiImageSelector.EXTRA_SELECT_COUNT, 9);
        int mode = intent.getIntExtra(MultiImageSelector.EXTRA_SELECT_MODE, MultiImageSelector.MODE_MULTI);
        int media = intent.getIntExtra(MultiImageSelector.EXTRA_MEDIA, MultiImageSelector.MEDIA_IMAGE);

        if (media != MultiImageSelector.MEDIA_VIDEO) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (media != MultiImageSelector.MEDIA_IMAGE) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setId(R.id.btn_done);
        done.setText(R.string.mis_action_done);
        listView = new ListView(this);
        listView.setChoiceMode(mode == MultiImageSelector.MODE_SINGLE || maxCount == 1
                ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        root.addView(done);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        ArrayList<String> origin = intent.getStringArrayListExtra(MultiImageSelector.EXTRA_DEFAULT_SELECTED_LIST);
        // Only origin paths still on the list are checked and picked; the rest are dropped.
        if (origin != null) {
            for (String path : origin) {
                int i = paths.indexOf(path);
                if (i >= 0) {
                    listView.setItemChecked(i, true);
                    picked.add(path);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has already toggled the row when this runs, so the count includes the
                // new tick: with maxCount 9 and nine ticked, a tenth makes 10 > 9 and is unticked
                // again. A duration of 0 or more marks a video, which ends the screen.
                if (durations.get(position) >= 0) {
                    returnVideo(position);
                } else if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, R.string.mis_msg_amount_limit, Toast.LENGTH_SHORT).show();
                }
                // Removing then re-adding keeps one entry per path and moves a re-ticked path to
                // the end.
                picked.remove(paths.get(position));
                if (listView.isItemChecked(position)) {
                    picked.add(paths.get(position));
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnImages();
            }
        });
    }

    private void query(android.net.Uri uri, boolean video) {
        String[] columns = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA};
        // Newest first by DATE_ADDED; a null cursor adds nothing, and rows whose path is null or
        // whose file is gone are skipped.
        Cursor cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                    durations.add(video ? cursor.getLong(1) : -1L);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void returnImages() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (String path : picked) {
            int i = paths.indexOf(path);
            // Only rows still checked and holding a picture are returned; the list may be empty.
            if (checked.get(i) && durations.get(i) < 0) {
                result.add(path);
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private void returnVideo(int position) {
        String path = paths.get(position);
        Video video = new Video(path, new File(path).getName(), System.currentTimeMillis());
        video.setDuration((int) (long) durations.get(position));
        Intent data = new Intent();
        data.putExtra(MultiImageSelector.EXTRA_RESULT_VIDEO, video);
        // Codes 1 and 2 differ from the RESULT_OK used for pictures: 12000 ms gives 1, 8000 ms
        // gives 2.
        setResult(durations.get(position) > VIDEO_LIMIT_MS ? 1 : 2, data);
        finish();
    }
}
