/*
 * Adds a group-image editor to the group settings screen. Tapping the rounded avatar offers camera
 * or album. Once the matching permission is granted, either a capture starts under request 20 or a
 * single-image picker starts under request 30. Either result is handed to UCrop for a square crop.
 * The cropped file is uploaded, and the uploaded file's reference is then sent as the group's
 * "image" field. photoFile carries the camera output from the capture call to onActivityResult.
 * Both avatar views reload from the local crop only when the group update reports success.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.flow.convert.CameraCapture;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.HashUtil;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.common2.ReportPresenter;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.permission.PermissionUtils2;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.yalantis.ucrop.UCrop;
import me.nereo.multi_image_selector.MultiImageSelector;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

public class LocalGroupSettingActivity extends GroupAdminSettingActivity {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.iv_avatar_bg)
    ImageView ivAvatarBg;

    /**
     * Set when the camera is launched and read when request 20 returns; it is cleared only after a
     * cancelled capture whose file existed.
     */
    private File photoFile;

    /**
     * Builds the launch intent, carrying the uid under UserKeys.uidKey.
     */
    public static Intent newIntent(Activity act, String uid) {
        return new Intent(act, LocalGroupSettingActivity.class).putExtra(UserKeys.uidKey, uid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before ivAvatar gets its click listener at the end of this method,
        // or that call would hit a null field.
        ButterKnife.bind(this);
        // Without a cached team both avatar views stay empty until a new image is uploaded from
        // this screen.
        Team team = TeamManager.getInstance().getTeam(sessionId);
        if (team != null) {
            // The background shows the icon centre-cropped, while the foreground applies
            // centre-crop then rounded corners of 5; SOURCE keeps the original download in Glide's
            // disk cache.
            Glide.with(this).load(team.getIcon()).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivAvatarBg);
            Glide.with(this).load(team.getIcon()).bitmapTransform(new Transformation[]{
                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(this),
                    new RoundedCornersTransformation(this, 5)}).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivAvatar);
        }
        ivAvatar.setOnClickListener(this);
    }

    @Override
    protected ReportPresenter createPresenter() {
        return new ReportPresenter(this, 3, "-2", sessionId);
    }

    @Override
    protected void bindTeam(Team team) {
        super.bindTeam(team);
        // Only the owner or a manager sees the group-image row; every other member type has it
        // hidden.
        if (memberType == TeamMemberType.Owner || memberType == TeamMemberType.Manager) {
            findViewById(R.id.ll_group_image).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_group_image).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_group_setting;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_avatar) {
            // The list position maps straight to requestImagePermission's type: 0 is take photo, 1
            // is choose photo, and the dialog closes after either pick.
            DialogUtil.createRecyclerListDialog(this, null, new String[]{
                    getString(R.string.common_button_takePhoto),getString(R.string.common_button_choosePhoto)
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        requestImagePermission(0);
                        dialog.dismiss();
                    } else if (which == 1) {
                        requestImagePermission(1);
                        dialog.dismiss();
                    }
                }
            }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Type 0 asks for storage plus camera under code 10, and type 1 asks for storage alone under
     * code 11; any other type requests nothing. The methods annotated with the same codes run once
     * the grant arrives.
     */
    private void requestImagePermission(int type) {
        Log.d("debug_log", "startFlowCreationActivity: ");
        if (type == 0) {
            PermissionUtils2.requestPermissions4(this,
                    10, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA});
        } else if (type == 1) {
            PermissionUtils2.requestPermissions4(this,
                    11, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    @OnMPermissionGranted(10)
    public void showNotExist() {
        // Runs on the grant of code 10; the capture result comes back to onActivityResult under
        // request 20, where photoFile is read.
        photoFile = CameraCapture.takePhoto(this, null, 20);
    }

    @OnMPermissionGranted(11)
    public void onAlbumPermissionGranted() {
        Log.d("debug_log", "onFromAlbumPermissionGranted: ");
        // Runs on the grant of code 11; the picker allows exactly one image with no camera tile
        // and returns under request 30.
        MultiImageSelector.create()
                .showCamera(false)
                .count(1)
                .image()
                .origin(null)
                .start(this, 30);
    }

    /**
     * Only the camera request has a never-ask-again handler in this class; code 11 has none.
     */
    @OnMPermissionNeverAskAgain(10)
    public void onCameraPermissionDenied() {
        DialogUtil.showConfirmDialog(LocalGroupSettingActivity.this,
                getString(R.string.flow_no_camera_permision_title),
                getString(R.string.flow_no_camera_permission_msg),
                getString(R.string.ok), (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture goes to cropping; otherwise the prepared file is deleted if it
        // exists, so no empty photo is left in place.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoFile != null) {
                    abbreviateName(photoFile.getAbsolutePath());
                }
            } else {
                if (photoFile != null) {
                    if (photoFile.exists()) {
                        photoFile.delete();
                        photoFile = null;
                    }
                }
            }
        } else if (requestCode == 30) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker was limited to one image, so the first path is the whole selection.
                List<String> imagePaths = data.getStringArrayListExtra("select_result");
                abbreviateName(imagePaths.get(0));
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                try {
                    Dialog dialog = DialogUtil.showProgressDialog(this, null, "Loading");
                    // The crop output was built with Uri.fromFile, so its string is a file: URI
                    // that java.net.URI and File turn back into a path.
                    URI select = new URI(resultUri.toString());
                    File file = new File(select);
                    RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                    // The image travels as a multipart part named fileData, with the string "png"
                    // passed alongside in the upload call.
                    MultipartBody.Part body = MultipartBody.Part.createFormData("fileData", file.getName(), requestFile);
                    // Two requests run in sequence: the upload result's data goes under "image"
                    // and is passed to updateGroup with editGroupInfo and sessionId, so the group
                    // changes only after the upload has succeeded.
                    ObvoLioApi.ApiFactory.getInstance().uploadUserAvatar(NetRequestManager.uploadUrl, "png", body)
                            .flatMap(new Func1<Object, Observable<GroupAboutResponse>>() {
                                @Override
                                public Observable<GroupAboutResponse> call(Object o) {
                                    UploadFileResponse upload = (UploadFileResponse) o;
                                    Map<String, String> map = new HashMap<>();
                                    map.put("image", upload.getData());
                                    return ObvoLioApi.ApiFactory.getInstance().updateGroup("editGroupInfo", sessionId, map);
                                }
                            })
                            .compose(SchedulerTransformer.create())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    dialog.show();
                                }
                            }).doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            dialog.dismiss();
                        }
                    }).subscribe(new ErrorSubscriber(this) {
                        @Override
                        public void onNext(Object o) {
                            onAvatarUpdated((ObvoLioResponse) o);
                        }

                        @Override
                        protected void onFail(Throwable e, String message) {
                        }

                        public void onAvatarUpdated(ObvoLioResponse response) {
                            // The views reload from the local cropped file rather than a server
                            // address, and only when the response state is true.
                            if (response.isState()) {
                                Glide.with(LocalGroupSettingActivity.this).load(resultUri).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivAvatarBg);
                                Glide.with(LocalGroupSettingActivity.this).load(resultUri).bitmapTransform(new Transformation[]{
                                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(LocalGroupSettingActivity.this),
                                        new RoundedCornersTransformation(LocalGroupSettingActivity.this, 5)}).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivAvatar);
                            }
                        }
                    });
                } catch (URISyntaxException e) {
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            try {
                UCrop.getError(data);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Names a destination in the cache directory after a hash of the source path, or after the
     * current time in milliseconds if the hash is empty. It then starts a 1:1 crop capped at 750
     * by 750, so a 3000 by 3000 square comes back no larger than 750 by 750. The result arrives
     * under UCrop.REQUEST_CROP.
     */
    private void abbreviateName(String filePath) {
        try {
            String encodeFilePath = HashUtil.hash(filePath);
            if (TextUtils.isEmpty(encodeFilePath)) {
                encodeFilePath = String.valueOf(System.currentTimeMillis());
            }
            File destination = new File(this.getCacheDir(), encodeFilePath);
            // mkdirs runs only if the cache directory is missing, and cropping is skipped if the
            // directory neither exists nor can be created.
            if (destination.getParentFile().exists() || destination.getParentFile().mkdirs()) {
                UCrop.of(Uri.fromFile(new File(filePath)), Uri.fromFile(destination))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(750, 750)
                        .start(this);
            }
        } catch (Exception e) {
        }
    }

}
