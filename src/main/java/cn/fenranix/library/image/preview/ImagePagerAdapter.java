/*
 * Pager adapter with one page per URL. Each page uses a large-image view that shows a thumbnail
 * first and then the full image, and hides its progress bar once the main image appears. Pages are
 * tracked by ItemHolder objects, and getItemPosition returns POSITION_NONE for a page whose URL is
 * no longer in the list, so the pager drops it on refresh. A long press offers to save the image:
 * with storage permission, an Rx chain downloads it with Glide, copies it to an image folder on
 * external storage and notifies the media scanner. Taps reach an outside listener only on pages
 * built while clickable was set.
 */
package cn.fenranix.library.image.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.github.piasy.biv.view.BigImageView;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.keyboard.SystemUtils;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.functions.Func1;

public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {
    private Context context;
    private final List<String> urls;
    private int thumbSize;
    private int initialThumbSize;

    public ImagePagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        // The thumbnail size is 79 dp in pixels, e.g. 158 px at density 2.0.
        float size = 79;
        thumbSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
        initialThumbSize = thumbSize;
    }


    private boolean clickable;

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }


    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        Log.e("ImagePreview", "getCount: " + urls.size());
        return urls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        ItemHolder itemHolder = (ItemHolder) object;
        boolean hasUrl = false;
        for (String url :
                urls) {
            if (TextUtils.equals(url, itemHolder.imageUrl)) {
                hasUrl = true;
            }
        }
        if (hasUrl) {
            return super.getItemPosition(object);
        } else
            return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by the inflated view held in its ItemHolder, not by the holder
        // itself.
        return view != null && view == ((ItemHolder) object).pageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = LayoutInflater.from(container.getContext()).inflate(R.layout.__fragment_preview_item_pager, container, false);
        final BigImageView bigImageView = pageView.findViewById(R.id.big_image_view);
        final ProgressBar progressBar = pageView.findViewById(R.id.progress_bar);

        // Checked only when the page is built, so later setClickable calls affect only pages built
        // after them.
        if (clickable) {
            bigImageView.setOnClickListener(this);
        }

        String imageUrl = urls.get(position);
        LogUtil.d("debug_log", " --> 朋友圈预览头像地址 ="+imageUrl);
        if (imageUrl != null && !imageUrl.contains("://")) {
            if (imageUrl.startsWith("/")) {
                imageUrl = imageUrl.substring(1);
            }
            imageUrl = "file:///" + imageUrl;
        } else if (imageUrl == null) {
            imageUrl = "";
        }

        // A thumbnail URL is derived only when the URL contains "uploads", by replacing every
        // occurrence with "uploads/min", e.g. ".../uploads/a.jpg" becomes ".../uploads/min/a.jpg".
        // Any other URL gets an empty thumbnail URI.
        String thumbnailUrl = "";
        if (imageUrl.contains("uploads"))
            thumbnailUrl=imageUrl.replace("uploads", "uploads/min");

        Uri thumbnailUri = Uri.parse(thumbnailUrl);
        Uri imageUri = Uri.parse(imageUrl);
        LogUtil.d("debug_log", "ImagePagerAdapter --> thumbUrl ="+ thumbnailUrl +" --> imageUrl = "+ imageUrl);
        bigImageView.showImage(thumbnailUri, imageUri);
        setupLongClickSave(bigImageView);

        // Only the main image hides the progress bar, so it stays visible while just the thumbnail
        // is shown.
        bigImageView.setImageShownCallback(new com.github.piasy.biv.view.ImageShownCallback() {
            @Override
            public void onThumbnailShown() {
            }

            @Override
            public void onMainImageShown() {
                progressBar.setVisibility(View.GONE);
            }

        });

        // The page is added to the container here and removed in destroyItem, using the same view
        // stored in the holder.
        container.addView(pageView);
        ItemHolder result = new ItemHolder();
        result.pageView = pageView;
        result.position = position;
        result.imageUrl = imageUrl;
        return result;
    }

    /**
     * The long press is consumed even when no dialog is shown. The dialog appears only for an
     * Activity context that isActivityDead does not report. Choosing save calls saveImage, then
     * dismisses the dialog.
     */
    private void setupLongClickSave(final BigImageView thumbnailPhotoView) {
        thumbnailPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(context instanceof Activity){
                    if(!ActivityUtil.isActivityDead((Activity) context)){
                    DialogUtil.showListDialogWithCancel(context, null, new String[]{context.getString(R.string.common_button_save)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveImage(thumbnailPhotoView);
                            dialog.dismiss();
                        }
                    }, context.getString(com.obvolio.radar.tv.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });}
                }
                return true;
            }
        });

        thumbnailPhotoView.setImageSaveCallback(new com.github.piasy.biv.view.ImageSaveCallback() {
            @Override
            public void onSuccess(String uri) {
            }

            @Override
            public void onFail(Throwable t) {
            }
        });
    }

    /**
     * Does nothing without write permission, and makes no permission request. The source is the
     * file the view is currently displaying.
     */
    private void saveImage(final BigImageView bigImageView) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            saveImageToGallery(bigImageView.getCurrentImageFile().getPath());
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View pageView = ((ItemHolder) object).pageView;
        container.removeView(pageView);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }


    /**
     * Ties a page view to its normalized URL; isViewFromObject and getItemPosition read these.
     */
    private class ItemHolder {
        public View pageView;
        public int position;
        public String imageUrl;
    }


    /**
     * Runs three steps in order. First, Glide's blocking get() fetches the original-size file
     * inside the callable. Next, the file is copied into a fixed image folder under the external
     * storage root, with a name from ImageUtil. Finally, the subscriber shows a saved toast and
     * asks the media scanner to index the copy. Errors go to the base subscriber's onError.
     */
    private void saveImageToGallery(final String imageUrl) {
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier() {
            @Override
            public Object getValue() throws Exception {
                return downloadImage();
            }

            public File downloadImage() throws Exception {
                File file = Glide.with(context)
                        .load(imageUrl)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
                return file;
            }
        }).map(new Func1() {
            public Object call(Object o) {
                return copyToImageDir((File) o);
            }

            public File copyToImageDir(File imageFile) {
                // png is the fallback extension when type detection throws an IOException.
                String ext = "png";
                try {
                    ext = ImageUtil.getImageType(imageFile).getValue();
                } catch (IOException e) {
                }

                File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/sampleapp/image");
                File dst = new File(mediaStorageDir, ImageUtil.createImageFileName(ext));
                FileUtil.copyFile(imageFile, dst); // 将文件复制到正确的图片目录

                return dst;
            }
        }).compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        onImageSaved((File) o);
                    }

                    public void onImageSaved(File f) {
                        ToastUtil2.createToast(context, context.getString(R.string.common_toast_saved));
                        SystemUtils.notifyMediaScanner(context, f.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


}
