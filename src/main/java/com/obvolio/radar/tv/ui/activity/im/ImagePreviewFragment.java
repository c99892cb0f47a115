/*
 * Shows a full-screen preview of an image chat message and lets the user save it. The message
 * arrives serialized in the arguments. onViewCreated picks either a local file or the remote URL,
 * loads the thumbnail first, and then loads the full image over it. A tap closes the host
 * activity. A long press offers a save option that downloads the image through Glide, copies it to
 * external storage, reports the path and triggers a media scan.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.keyboard.SystemUtils;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.fragment.TokenErrorFragment;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.IOException;

import rx.functions.Func1;

public class ImagePreviewFragment extends TokenErrorFragment {
    private ImageView imageView;
    /**
     * Set in onViewCreated and read again by saveImage, so saving depends on the view having been
     * created first.
     */
    private String imageUrl;

    /**
     * Stores the message under the "obj" key that onViewCreated reads back. The message must carry
     * an ImageAttachment, or the cast there fails.
     */
    public static ImagePreviewFragment newInstance(IMMessage message) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("obj", message);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_image_pre, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = (ImageView) view.findViewById(R.id.image_view);
        IMMessage message = (IMMessage) getArguments().getSerializable("obj");
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        if (!TextUtils.isEmpty(attachment.getPath())) {
            imageUrl = "file://" + attachment.getPath();
        } else {
            imageUrl = attachment.getUrl();
        }
        // Load the thumbnail first and use it as the placeholder for the full image.
        Glide.with(this).load(attachment.getThumbPath()).fitCenter().placeholder(R.color.black).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                // Uses the decoded thumbnail as the placeholder, and dontAnimate so the full image
                // replaces it without a crossfade. The black color placeholder only covers the
                // wait for the thumbnail.
                Glide.with(ImagePreviewFragment.this).load(imageUrl).placeholder(resource).fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // If the thumbnail fails, for instance when there is no thumb path, the full image
                // still loads, only without a placeholder.
                Glide.with(ImagePreviewFragment.this).load(imageUrl).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog lists a single entry, so the clicked index is ignored and any choice
                // saves.
                DialogUtil.showListDialog(getActivity(), null, new String[]{getString(R.string.save_image)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveImage();
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also fire
                // and close the screen.
                return true;
            }
        });
    }

    /**
     * Fetches the image as a File, copies it under obvolio/image on external storage, then shows
     * the path and media-scans the copy. Errors go to AbstractSubscriber's default handling.
     */
    private void saveImage() {
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier<File>() {
            @Override
            public File getValue() throws Exception {
                return loadImageFile();
            }

            public File loadImageFile() throws Exception {
                // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the file is
                // fetched unscaled. get() blocks the calling thread until the download finishes.
                return Glide.with(ImagePreviewFragment.this).load(imageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            }
        })
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File file) {
                        return copyToGallery(file);
                    }

                    public File copyToGallery(File file) {
                        // Fallback used when the type cannot be read: an IOException leaves the
                        // new name ending in png.
                        String extension = "png";
                        try {
                            extension = ImageUtil.getImageType(file).getValue();
                        } catch (IOException e) {
                        }
                        // The copy goes to obvolio/image under the external storage root, with a
                        // name built from the detected extension.
                        File to=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/obvolio/image",ImageUtil.createImageFileName(extension));
                        FileUtil.copyFile(
                                file,to);
                        return to;
                    }
                })

                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object thumbImage) {
                        onSaved((File) thumbImage);
                    }


                    public void onSaved(File thumbImage) {
                        // The save can finish after the fragment has left its activity. In that
                        // case the toast is skipped, but the media scan still runs with the
                        // application context.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Image saved to " + thumbImage.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        }
                        SystemUtils.notifyMediaScanner(App.getAppContext(), thumbImage.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
