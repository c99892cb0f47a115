/*
 * MultiImagePreviewActivity shows a full-screen pager over photo paths, optionally backed by
 * parallel Image or Video objects, and lets the user toggle photos into a selection and leave with
 * a result. onCreate reads the lists and limits from the intent, then initViews wires the buttons,
 * installs PreviewPagerAdapter and runs the page listener by hand for the first page. Each page
 * change resets the crop state and then configures the controls for a photo (type 1) or a video
 * (type 2). selectedPaths is the shared state: select clicks change it, and page setup and the
 * Done logic read it. Back returns the paths with RESULT_OK; Done returns the same, or for a lone
 * video returns the Video with result code 1 or 2.
 */
package me.nereo.multi_image_selector.preview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;
import com.obvolio.radar.tv.R;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.bean.Video;

/**
 * 多图预览界面
 */
public class MultiImagePreviewActivity extends AppCompatActivity implements View.OnClickListener, MultiImageSelector.SelectionListener {

    /**
     * These are the page sources, one path per page. They must be present in the intent, because
     * onCreate reads their size.
     */
    private ArrayList<String> sourcePhotos;
    /**
     * This list is optional; when adapter.getImage returns null for a page, the path is taken from
     * sourcePhotos instead.
     */
    private ArrayList<Image> sourceImages;
    /**
     * The current selection, returned to the caller under "select_result" on Back and on the photo
     * Done path.
     */
    private ArrayList<String> selectedPaths;

    private PreviewPagerAdapter adapter;

    private int currentIndex;

    /**
     * Adding is refused once the selection size equals this value, which defaults to 9.
     */
    private int maxSelectCount;

    private TextView selectedCountText;
    private ImageView selectButton;

    private TextView descriptionText;

    private TextView doneButton;

    private View backButton;

    /**
     * 多选模式？
     */
    private int selectCountMode;

    /**
     * Set when a video longer than 15000 and shorter than 300000 is shown with nothing selected.
     * Done then returns the video with code 1 instead of first arming crop mode.
     */
    private boolean cropMode = false;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_preview);

        Intent intent = getIntent();
        sourcePhotos = intent.getStringArrayListExtra("source_photos");
        selectedPaths = intent.getStringArrayListExtra("default_list");
        if (selectedPaths == null) {
            // A missing default list becomes an empty list, so later contains and size calls never
            // see null.
            selectedPaths = new ArrayList<>(9);
        }
        sourceImages = intent.getParcelableArrayListExtra("source_image_objects");
        maxSelectCount = intent.getIntExtra("max_select_count", 9);
        currentIndex = intent.getIntExtra("current_item", 0);
        // An index outside the page range falls back to the first page. For example, 5 with 3
        // photos becomes 0.
        if (currentIndex < 0 || currentIndex >= sourcePhotos.size()) {
            currentIndex = 0;
        }
        // Mode 0 is single selection; the default of 1 toggles paths in and out of selectedPaths.
        selectCountMode = intent.getIntExtra("select_count_mode", 1);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.resume();
    }

    private ViewPager.OnPageChangeListener pageListener;

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        selectButton = (ImageView) findViewById(R.id.btn_select);
        selectedCountText = (TextView) findViewById(R.id.text_selected_count);
        doneButton = (TextView) findViewById(R.id.btn_done);

        descriptionText = (TextView) findViewById(R.id.description);

        backButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        selectedCountText.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d("MultiImagePreview", "onPageSelected: " + position);

                // Reset crop state and labels first so settings from a previously shown video do
                // not carry over to this page.
                cropMode = false;
                descriptionText.setText("");
                doneButton.setText(R.string.mis_action_done);
                selectedCountText.setVisibility(View.VISIBLE);

                currentIndex = position;

                Image image = adapter.getImage(position);

                if (image != null) {
                    if (image.getMediaType() == 2) {
                        Video video = (Video) image;
                        selectButton.setVisibility(View.GONE);
                        selectedCountText.setVisibility(View.GONE);


                        // With photos already selected, a video page only shows an alert. Crop
                        // mode is offered only when the selection is empty.
                        if (!selectedPaths.isEmpty()) {
                            descriptionText.setText(R.string.mis_flow_videoAlert_uploadVideo);
                        } else {
                            // Both bounds are exclusive. A duration of 20000 enters crop mode;
                            // 15000 or 300000 does not.
                            if (video.getDuration() > 15000 && video.getDuration() < 300000) {
                                cropMode = true;
                                doneButton.setText(R.string.mis_common_button_crop);
                                descriptionText.setText(R.string.mis_flow_videoAlert_maximumLength);
                            }
                        }

                    } else {
                        selectButton.setVisibility(View.VISIBLE);
                        setSelectedIcon(isSelected(image.filePath));
                    }
                } else {
                    selectButton.setVisibility(View.VISIBLE);
                    setSelectedIcon(isSelected(sourcePhotos.get(position)));
                }
                adapter.setCurrentPosition(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly while swiping, so players are released on every
                // scroll step, not just once per page.
                adapter.releasePlayers();
            }
        };

        viewPager.addOnPageChangeListener(pageListener);

        adapter = new PreviewPagerAdapter(this, sourcePhotos);
        adapter.setActivity(this);

        adapter.setImages(sourceImages);
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(currentIndex);
        // setCurrentItem does not fire onPageSelected when the item does not change, such as index
        // 0 on a fresh pager. The listener is called directly so the first page is set up.
        pageListener.onPageSelected(currentIndex);

        updateForIndex(currentIndex);

        updateSelectedCount();
    }


    /**
     * updateForIndex applies the same per-item setup as onPageSelected for the given index, but
     * does not first reset cropMode or the labels.
     */
    private void updateForIndex(int groupPosition) {
        Image image = adapter.getImage(groupPosition);

        if (image != null) {
            if (image.getMediaType() == 2) {
                Video video = (Video) image;
                selectButton.setVisibility(View.GONE);
                selectedCountText.setVisibility(View.GONE);

                if (!selectedPaths.isEmpty()) {
                    descriptionText.setText(R.string.mis_flow_videoAlert_uploadVideo);
                } else {
                    if (video.getDuration() > 15000 && video.getDuration() < 300000) {
                        cropMode = true;
                        doneButton.setText(R.string.mis_common_button_crop);
                        descriptionText.setText(R.string.mis_flow_videoAlert_maximumLength);
                    }
                }

            } else {
                selectButton.setVisibility(View.VISIBLE);
                setSelectedIcon(isSelected(image.filePath));
            }
        } else {
            selectButton.setVisibility(View.VISIBLE);
            setSelectedIcon(isSelected(sourcePhotos.get(groupPosition)));
        }
        adapter.setCurrentPosition(groupPosition);
    }

    private boolean isSelected(String path) {
        // Matching is by exact string equality against the stored paths.
        return selectedPaths.contains(path);
    }

    private void setSelectedIcon(boolean isSelected) {
        if (isSelected) {
            selectButton.setImageResource(R.drawable.mis_preview_selected);
        } else {
            selectButton.setImageResource(R.drawable.mis_preview_unselected);
        }
    }

    private void updateSelectedCount() {
        selectedCountText.setText(String.valueOf(selectedPaths.size()));
    }

    @Override
    public void onBackPressed() {
        // Leaving with Back still returns RESULT_OK with the current selection, so toggles made
        // here are kept.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("select_result", selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onSelectClick() {
        Image image = adapter.getImage(currentIndex);
        String path;

        if (image != null) {
            // Only photos (type 1) can be toggled; video pages ignore the select button.
            if (image.getMediaType() != 1) {
                return;
            }
            path = image.filePath;
        } else {
            path = sourcePhotos.get(currentIndex);
        }

        // mode 0 is single selection
        if (selectCountMode == 0) {
            onSingleImageSelected(path);
        } else {
            if (selectedPaths.contains(path)) {
                onImageUnselected(path);
            } else {
                // The check is for equality with the limit. For example, with a maximum of 9 and 9
                // selected, a new path shows the limit toast instead of being added.
                if (selectedPaths.size() == maxSelectCount) {
                    Toast.makeText(this, R.string.mis_msg_amount_limit, Toast.LENGTH_SHORT).show();
                } else {
                    onImageSelected(path);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the page index is saved; selectedPaths is rebuilt from the intent when the activity
        // is recreated.
        outState.putInt("current_item", currentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the saved index overrides the intent's current_item.
        currentIndex = savedInstanceState.getInt("current_item", 0);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter follows the activity lifecycle: resume in onResume, pause here and
        // detachOrientation in onDestroy.
        adapter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.detachOrientation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select) {
            onSelectClick();
        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_done) {
            onDoneClick();
        }
    }

    private void onDoneClick() {
        // The video result applies only when the current page is a video and no photos are
        // selected; every other case falls through to the photo result at the end.
        Image image = adapter.getImage(currentIndex);
        if (image != null) {
            if (image.getMediaType() == 2) {
                if (selectedPaths.isEmpty()) {
                    Video video = (Video) image;


                    Log.d("onDoneClick", "onDoneClick: " + video.getDuration());

                    // Checks run in order. For example, 400000 shows the too-long toast, 2000 the
                    // too-short toast, and 10000 or exactly 15000 returns code 2 at once. 60000
                    // arms crop mode on the first press and returns code 1 on the next.
                    if (video.getDuration() > 300000) {
                        Toast.makeText(this, R.string.mis_flow_videoToast_limitLength, Toast.LENGTH_SHORT).show();
                    } else if (video.getDuration() < 3000) {
                        Toast.makeText(this, R.string.mis_flow_videoToast_minimumLength, Toast.LENGTH_SHORT).show();
                    } else if (video.getDuration() > 15000 && video.getDuration() < 300000) {
                        // If onPageSelected already set cropMode for this page, the first press
                        // returns the video immediately.
                        if (!cropMode) {
                            cropMode = true;
                            doneButton.setText(R.string.mis_common_button_crop);
                            descriptionText.setText(R.string.mis_flow_videoAlert_maximumLength);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("select_type", 1);
                            intent.putExtra("result_video", video);
                            // Custom result codes are used instead of RESULT_OK, so the caller
                            // tells a crop request (1) from a direct video pick (2) by code and by
                            // "select_type".
                            setResult(1, intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("select_type", 2);
                        intent.putExtra("result_video", video);
                        setResult(2, intent);
                        finish();
                    }

                    // Returning here keeps the photo result below from replacing the video result
                    // or finishing twice.
                    return;
                }
            }
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra("select_result", selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFileSelected(File file) {

    }

    @Override
    public void onSingleImageSelected(String path) {

    }

    @Override
    public void onImageSelected(String path) {
        // The guard prevents duplicates if the same path is selected twice.
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
        setSelectedIcon(true);
        updateSelectedCount();
    }

    @Override
    public void onImageUnselected(String path) {
        // remove(Object) drops the first matching path and does nothing if the path is absent.
        selectedPaths.remove(path);
        setSelectedIcon(false);
        updateSelectedCount();
    }
}
