/*
 * Builds the intent that opens MultiImageSelectorActivity and starts it for a result. create()
 * gives a builder with defaults (camera shown, at most 9, multi mode, pictures only), and the
 * chained setters change those defaults. start() then turns the settings into intent extras and
 * launches the activity under the caller's request code. The EXTRA_ keys are shared with the
 * activity, which reads the options back and writes its answer under the two result keys.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the picture (and video) selector with the chosen options; the selected paths come back
 * in the result under "select_result", a chosen video under "result_video".
 */
public class MultiImageSelector {

    /**
     * Keys shared by the builder's putExtra calls and the activity's getIntExtra calls;
     * EXTRA_RESULT and EXTRA_RESULT_VIDEO name what the activity puts in its result intent.
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_MEDIA = "media_kind";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_RESULT_VIDEO = "result_video";

    /**
     * Values for EXTRA_SELECT_MODE; the activity also uses single choice whenever the count is 1,
     * whatever the mode.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /** Pictures only, pictures and videos, or videos only. */
    public static final int MEDIA_IMAGE = 0;
    public static final int MEDIA_IMAGE_AND_VIDEO = 1;
    public static final int MEDIA_VIDEO = 2;

    /** What the selector's screens tell about the user's picks. */
    public interface SelectionListener {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onFileSelected(File file);
    }

    private boolean showCamera = true;
    private int maxCount = 9;
    private int mode = MODE_MULTI;
    private int media = MEDIA_IMAGE;
    private ArrayList<String> originData;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    public MultiImageSelector multi() {
        mode = MODE_MULTI;
        return this;
    }

    /** Pictures only. */
    public MultiImageSelector image() {
        media = MEDIA_IMAGE;
        return this;
    }

    /** Pictures and videos. */
    public MultiImageSelector withVideo() {
        media = MEDIA_IMAGE_AND_VIDEO;
        return this;
    }

    /** Videos only. */
    public MultiImageSelector video() {
        media = MEDIA_VIDEO;
        return this;
    }

    /**
     * The list is held by reference and read only when start runs, so its contents at that moment
     * are what is sent; null, the default, leaves the extra out and the activity preselects
     * nothing.
     */
    public MultiImageSelector origin(ArrayList<String> images) {
        originData = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getContext()), requestCode);
    }

    /**
     * The activity falls back to these same defaults (9, MODE_MULTI, MEDIA_IMAGE) when an extra is
     * absent.
     */
    private Intent createIntent(Context context) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        intent.putExtra(EXTRA_MEDIA, media);
        if (originData != null) {
            intent.putStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST, originData);
        }
        return intent;
    }
}
