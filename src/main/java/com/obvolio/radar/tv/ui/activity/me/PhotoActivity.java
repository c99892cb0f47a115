/*
 * Runs a one-shot avatar flow: the launch extra "type" picks camera or album, checkPermissions
 * asks for the runtime permissions it needs, and openSource then starts the capture.
 * onActivityResult sends the returned photo to a square uCrop crop. handleCropResult then shrinks
 * the cropped temp image, copies it to shared storage on an AsyncTask, and either passes it to
 * RadarService for upload (with a generated share image when the copy worked) or returns its path
 * to the caller. The result goes back with code 12, or 13 on a crop error. source is cleared once
 * a capture is launched, so each launch opens at most one picker.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.AppServices;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.GenerateShareImageUtil;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.yalantis.ucrop.UCrop;

public class PhotoActivity extends BaseActivity {

    private ImageView photoView;

    /**
     * Launches the camera and album pickers, whose results come back to onActivityResult; created
     * in onCreate before checkPermissions can call openSource.
     */
    private AppServices photoFileUtil = null;

    /**
     * Rotation read from the temp image file just before cropping starts.
     */
    private int photoDegree = 0;

    /**
     * Starts as the output of compressImage; it is replaced by the head image file path when a
     * second scaling is needed, and the background copy and the upload read it later.
     */
    private String filePath;// 裁剪后图片的路径

    private int retryCount = 0;

    /**
     * Passed as the first size limit to compressImage.
     */
    private int maxSize = 800;

    /**
     * Either "camera" or "album" from the "type" extra; emptied once the matching picker is
     * launched.
     */
    private String source = "";

    /**
     * Defaults to true when the extra is absent; when false, the saved path goes back to the
     * caller and nothing is sent to RadarService.
     */
    private boolean uploadEnabled; // 是否自动上传头像

    /**
     * Below Android 10 the crop's copy into shared storage (saveCroppedImage) needs the write
     * permission as well. From Android 10 on, with this target SDK, no permission lets the app
     * write there, so none is asked for it.
     */
    private static final boolean COPY_NEEDS_WRITE = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;

    /**
     * Same as the four-argument form, with upload turned on.
     */
    public static void start(Context context, String stringExtra, int result) {
        start(context, stringExtra, result, true);
    }

    /**
     * Only launches when context is an Activity, because startActivityForResult needs one; any
     * other context does nothing. result is the request code the caller gets back with codes 12 or
     * 13.
     */
    public static void start(Context context, String stringExtra, int result, boolean uploadEnabled) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoActivity.class);
        intent.putExtra("type", stringExtra);
        intent.putExtra("upload", uploadEnabled);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        LogUtil.debug("debug_log", "PhotoActivity-->onCreate()   savedInstanceState=" + savedInstanceState);

        photoFileUtil = new AppServices();

        source = getIntent().getStringExtra("type");
        uploadEnabled = getIntent().getBooleanExtra("upload", true);

        photoView = (ImageView) findViewById(R.id.photo_iv);
        findView();

        // Either opens the source at once or defers to onRequestPermissionsResult once the user
        // answers.
        checkPermissions();
    }


    /**
     * Launches the picker matching source and clears it. An empty source finishes the activity;
     * any other unknown value does nothing.
     */
    private void openSource() {
        if (!source.isEmpty()) {
            if (source.equals("camera")) {
                photoFileUtil.takePhoto(this);
                source = "";
            } else if (source.equals("album")) {
                photoFileUtil.pickFromAlbum(this);
                source = "";
            }
        } else {
            finish();
        }
    }

    /**
     * The camera needs both CAMERA and READ_EXTERNAL_STORAGE; the album needs only the read
     * permission. Where COPY_NEEDS_WRITE, both also ask for WRITE_EXTERNAL_STORAGE. Request codes
     * 1000 and 1001 must match the branches in onRequestPermissionsResult.
     */
    private void checkPermissions() {
        if (source.equals("camera")) {
            boolean hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
            // Despite its name this flag needs READ plus hasCopyPermission; on Android 10 and
            // above that reduces to READ alone.
            boolean hasWritePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && hasCopyPermission();
            if (hasCameraPermission && hasWritePermission) {
                openSource();
            } else {
                // The request lists only the permissions this OS level can use, so on Android 10+
                // WRITE is never asked for.
                String permissions[] = COPY_NEEDS_WRITE
                        ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, 1000);
            }

        } else if (source.equals("album")) {
            boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && hasCopyPermission();
            // The album never needs CAMERA, so it uses its own request code 1001.
            if (!hasPermission) {
                ActivityCompat.requestPermissions(this, COPY_NEEDS_WRITE
                        ? new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        : new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
            } else {
                openSource();
            }
        }
    }

    private boolean hasCopyPermission() {
        // On Android 10 and above this short-circuits to true without checking WRITE.
        return !COPY_NEEDS_WRITE || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array (an interrupted request) returns early, leaving the activity
        // open with nothing launched.
        if (null == permissions || permissions.length <= 0) {
            return;
        }

        // Re-checks the real permission state instead of reading grantResults; a denied camera or
        // read permission closes the activity. Without the write permission the crop still goes
        // ahead, only its copy (saveCroppedImage) fails.
        if (requestCode == 1000) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openSource();
            } else {
                finish();
            }
        } else if (requestCode == 1001) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openSource();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is handled as a camera shot written into the temp image file, 11 as an
        // album pick carrying a content Uri in data, and UCrop.REQUEST_CROP as the crop result.
        switch (requestCode) {
            case 10:
                if (Activity.RESULT_OK == resultCode) {
                    // The crop reads from and writes to the same temp file, so the cropped output
                    // replaces the photo; handleCropResult later reads it from that file.
                    Uri resourceUri = Uri.fromFile(AppServices.getTempImageFile());
                    LogUtil.debug("debug_log", "PhotoActivity-->开始截图");

                    String path = AppServices.getTempImageFile().getAbsolutePath();
                    int degree = AppServices.readPhotoDegree(path);
                    LogUtil.debug("debug_log", "PhotoActivity-->照相返回的照片 photoDegree=" + degree);
                    photoDegree = degree;

                    Uri destinationUri = Uri.fromFile(AppServices.getTempImageFile());
                    // Output is capped at the screen size with a 1:1 ratio; on a 1080x1920 screen
                    // the square result is at most 1080 pixels a side.
                    DisplayMetrics dm = getResources().getDisplayMetrics();

                    UCrop.of(resourceUri, destinationUri)
                            .withAspectRatio(1.0F, 1.0F)
                            .withMaxResultSize(dm.widthPixels, dm.heightPixels).start(this);
                } else {
                    finish();
                }
                break;
            case 11:
                // A cancelled album pick returns no Intent, so the activity just closes.
                if (data == null) {
                    finish();
                    break;
                }
                Uri album = data.getData();
                if (album != null) {
                    LogUtil.debug("debug_log", "PhotoActivity-->从相册中获取照片  album=" + album);

                    String path = AppServices.getTempImageFile().getAbsolutePath();
                    photoDegree = AppServices.readPhotoDegree(path);
                    LogUtil.debug("debug_log", "PhotoActivity-->从相册中获取照片 photoDegree=" + photoDegree);

                    // The crop writes to the temp file so handleCropResult finds its output in the
                    // same place as for the camera.
                    Uri resourceUri1 = Uri.fromFile(AppServices.getTempImageFile());
                    DisplayMetrics dm = getResources().getDisplayMetrics();

                    int widthPixels = dm.widthPixels;
                    int heightPixels = dm.heightPixels;

                    UCrop.of(album, resourceUri1)
                            .withAspectRatio(1.0F, 1.0F)
                            .withMaxResultSize(widthPixels, heightPixels)
                            .start(this);

                } else {
                    finish();
                }
                break;
            case UCrop.REQUEST_CROP:
                // A crop error returns result code 13 to the caller; other outcomes go on to
                // handleCropResult, which closes the activity when data is null.
                if (resultCode == UCrop.RESULT_ERROR && data != null) {
                    UCrop.getError(data);
                    setResult(13);
                    finish();
                    break;
                }
                handleCropResult(data);
                break;
            case UCrop.RESULT_ERROR:
                if (data != null) {
                    UCrop.getError(data);
                    setResult(13);
                }
                break;
        }
    }

    /**
     * 裁剪完成
     * 1. 如果是由失败返回的话，直接finish
     * 2. 裁剪成功，保存裁剪的结果
     */
    private void handleCropResult(Intent data) {
        if (null == data) {
            finish();
            return;
        }

        // A null output Uri goes to the else branch, which logs an analytics event and finishes.
        Uri imageUri = UCrop.getOutput(data);
        LogUtil.debug("debug_log", "PhotoActivity--> uCrop 截图 完成 resultUri= " + imageUri);
        if (null != imageUri) {
            try {
                // Reads the temp file, where both crop paths wrote their output.
                final String imagePath = AppServices.getTempImageFile().getAbsolutePath();
                // 先把图片进行压缩
                filePath = ImageUtil.compressImage(imagePath, this, maxSize, 800);
                // 判断处理后的文件size是否符合要求
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 只解析图片边沿，获取宽高
                options.inJustDecodeBounds = true;
                // Only the dimensions are decoded here, so no pixel memory is allocated for the
                // check.
                BitmapFactory.decodeFile(filePath, options);
                // 达不到要求的size大小，进行二次压缩
                if (options.outWidth > 800) {
                    // For example, a compressed image 1200 pixels wide is fully decoded, scaled to
                    // 800x800 and saved, and filePath moves to the head image file; since the crop
                    // is square, the fixed 800x800 size does not distort it.
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    // If decoding fails, filePath keeps pointing at the compressed file.
                    if (bitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 800, 800, true);
                        AppServices.saveBitmap(bitmap);
                        bitmap.recycle();
                        filePath = AppServices.getHeadImageFile().getAbsolutePath();
                    }
                }

                LogUtil.debug("debug_log", "PhotoActivity-->上传图片的路径 filePath=" + filePath);
                LogUtil.debug("debug_log", "PhotoActivity-->file.length=" + filePath.length());
                // An empty path means compression produced nothing usable, so the activity closes
                // without a result.
                if (filePath.length() > 0) {
                    // The copy runs off the main thread; onPostExecute runs back on the main
                    // thread, where the service is started and the activity finishes.
                    new AsyncTask() {

                        @Override
                        protected Object doInBackground(Object[] params) {
                            return saveCroppedImage(params);
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            onHeadImageSaved((String) result);
                        }

                        protected String saveCroppedImage(Object[] args) {
                            // Appending the current time in milliseconds gives each copy a new
                            // file name under the external storage root.
                            String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "//com.obvolio.obvolioTV//head_img_" + System.currentTimeMillis();
                            boolean copied = FileUtil.copyFile(filePath, dir);
                            // Returns null when the copy fails, for example without write
                            // permission below Android 10.
                            if (copied) {
                                return dir;
                            }
                            return null;
                        }

                        protected void onHeadImageSaved(String savePath) {
                            super.onPostExecute(savePath);
                            // With upload on, a failed copy uploads without a share image and a
                            // good copy first builds a share image from it. With upload off, the
                            // copy's path, possibly null, goes back to the caller.
                            if (uploadEnabled) {
                                if (TextUtils.isEmpty(savePath)) {
                                    uploadHeadImage(filePath, null);
                                } else {
                                    shareImage(filePath, savePath);
                                }
                            } else {
                                finishWithResult(savePath);
                            }
                        }
                    }
                            .execute();
                } else {
                    finish();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else {
            // The event carries the current uid, or an empty string when no user is set.
            Answers.getInstance().logCustom(new CustomEvent("Crop Refuse Permission")
                    .putCustomAttribute("uid", App.currentUser != null ? App.currentUser.getUid() : ""));
            finish();
        }

    }

    private void shareImage(final String path, String imagePath) {
        UserInfoBean userInfoBean = new UserInfoBean();
        String uid = PrefsUtil.getString(PhotoActivity.this, "uid");
        String username = PrefsUtil.getString(PhotoActivity.this, "user_name");
        userInfoBean.setUid(uid);
        userInfoBean.setName(username);
        userInfoBean.setUserimg("file://" + imagePath);

        GenerateShareImageUtil.generateShareImage(PhotoActivity.this,
                GenerateShareImageUtil.ShareType.TYPE_FB,
                userInfoBean,
                new GenerateShareImageUtil.ShareImageCallback() {
                    @Override
                    public void onImageReady(ShareImage shareImage) {
                        uploadHeadImage(path, shareImage.getImagePath());
                    }

                    @Override
                    public void onImageError(Exception e) {
                        uploadHeadImage(path, null);
                    }
                });
    }


    /**
     * Hands both paths to RadarService under the head portrait action; shareFilePath may be null.
     * The service is started before finishWithResult closes the activity.
     */
    private void uploadHeadImage(String path, String shareImagePath) {
        Intent intent = new Intent();
        intent.setClass(PhotoActivity.this, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_headportrait");
        intent.putExtra("filePath", path);
        intent.putExtra("shareFilePath", shareImagePath);
        startService(intent);

        finishWithResult(path);
    }

    /**
     * Returns result code 12 with the path under "crop"; the path is null when the copy failed and
     * upload was off.
     */
    private void finishWithResult(String cropImagePath) {
        Intent it = new Intent();
        it.putExtra("crop", cropImagePath);
        setResult(12, it);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug("debug_log", "PhotoActivity--> onDestory()");
    }
}
