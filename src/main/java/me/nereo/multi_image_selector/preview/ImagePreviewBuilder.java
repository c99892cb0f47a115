/*
 * Collects preview settings through chained setters, packs them into an intent for
 * MultiImagePreviewActivity and starts it for a result from a fragment. Call getInstance first,
 * then the setters, then start(). The start() call opens the activity only when the storage read
 * permission is granted, and shows a toast otherwise.
 */
package me.nereo.multi_image_selector.preview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;

import com.obvolio.radar.tv.R;
import me.nereo.multi_image_selector.bean.Image;

/**
 * 用来构建图片/视频预览并且选择器
 * ImagePreviewBuilder builder = ImagePreviewBuilder.getInstance()
 * .setSourceImages(images)          source photos
 * .setCurrentItem(0)   current item
 * .setDefaultSelected(path)  default selected
 * .setMultiMode()     multi mode
 * .setMaxSelectCount(8)  multi mode max select count
 * .start(this, 2);   request code
 */
public class ImagePreviewBuilder {
    /**
     * Each `getInstance()` call starts a new instance with the defaults, so settings from an
     * earlier `start()` do not carry over to the next preview.
     */
    private int maxSelectCount;
    /**
     * When this stays null, no "default_list" extra is written.
     */
    private ArrayList<String> defaultSelected;
    /**
     * Replaced on every getInstance() call. Each setter returns this field rather than the
     * receiver, so a chain started from getInstance() keeps configuring the same object.
     */
    private static ImagePreviewBuilder instance;
    private int selectMode;
    private ArrayList<String> sourcePhotos;
    private int currentItem;
    /**
     * Sent as a parcelable list next to sourcePhotos. Both lists are written even when null.
     */
    private ArrayList<Image> sourceImages;

    private ImagePreviewBuilder() {
        // Defaults used when the setters are not called: up to 9 selections.
        maxSelectCount = 9;
        // 1: multi select mode
        selectMode = 1;
    }

    public static ImagePreviewBuilder getInstance() {
        instance = new ImagePreviewBuilder();
        return instance;
    }

    public ImagePreviewBuilder setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
        return instance;
    }

    public ImagePreviewBuilder setMultiMode() {
        this.selectMode = 1;
        return instance;
    }

    public ImagePreviewBuilder setDefaultSelected(ArrayList<String> defaultSelected) {
        this.defaultSelected = defaultSelected;
        return instance;
    }

    public ImagePreviewBuilder setSourcePhotos(ArrayList<String> sourcePhotos) {
        this.sourcePhotos = sourcePhotos;
        return instance;
    }

    public ImagePreviewBuilder setSourceImages(ArrayList<Image> sourceImages) {
        this.sourceImages = sourceImages;
        return instance;
    }

    public ImagePreviewBuilder setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        return instance;
    }

    public void start(Fragment fragment, int request) {
        // The request code is passed straight through to startActivityForResult, so the result
        // comes back to this fragment's onActivityResult.
        final Context context = fragment.getContext();
        if (hasPermission(context)) {
            fragment.startActivityForResult(createIntent(context), request);
        } else {
            Toast.makeText(context, R.string.mis_error_no_permission, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasPermission(Context context) {
        // On API 16 and above, READ_EXTERNAL_STORAGE must be granted. Below API 16 the check is
        // skipped and the result is always true.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED);

    }

    private Intent createIntent(Context context) {
        Intent intent = new Intent(context, MultiImagePreviewActivity.class);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxSelectCount);
        // 默认选择
        if (defaultSelected != null) {
            intent.putStringArrayListExtra("default_list", defaultSelected);
        }
        intent.putExtra("select_count_mode", selectMode);
        // Unlike "default_list", these extras are put unconditionally, so a null list is stored as
        // a null extra.
        intent.putStringArrayListExtra("source_photos", sourcePhotos);
        intent.putExtra("current_item", currentItem);
        intent.putParcelableArrayListExtra("source_image_objects", sourceImages);
        return intent;
    }
}
