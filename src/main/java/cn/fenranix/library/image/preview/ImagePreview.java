package cn.fenranix.library.image.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.github.piasy.biv.BigImageViewer;

import me.nereo.multi_image_selector.preview.GlideImageLoader;

import java.util.ArrayList;

/**
 * Opens the picture pager (ImagePagerActivity) on a list of pictures. An editable preview lets the
 * user delete pictures; the pictures left come back under "photos" with REQUEST_CODE.
 */
public class ImagePreview {

    public static final int REQUEST_CODE = 666;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private ArrayList<String> images = new ArrayList<>();
        private int position;
        private boolean editable;

        public Builder setImages(ArrayList<String> images) {
            this.images = images;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public Intent createIntent(Context context) {
            // the pager's BigImageViews need BigImageViewer set up, as the app's other picture previews do before they open
            BigImageViewer.initialize(GlideImageLoader.create(context.getApplicationContext()));
            Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putStringArrayListExtra("photos", images);
            intent.putExtra("current_item", position);
            intent.putExtra("show_delete", editable);
            intent.putExtra("single_tap_return", true);
            return intent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(createIntent(activity), REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(createIntent(context), REQUEST_CODE);
        }
    }
}
