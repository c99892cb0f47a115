/*
 * Lets a newly registered user pick, crop and upload a profile picture, or skip, then moves on to
 * the main screen or a streamer recommendation screen. On create it starts an asynchronous
 * streamer list load through UserInfoFollowLoader and registers a broadcast receiver for upload
 * results. Both report back as messages on uiHandler, the one place that updates the submit button
 * and tips. PhotoActivity returns the cropped path through onActivityResult, which enables
 * continue; continuing calls goNext and then hands the path to RadarService for upload.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.UserProfile;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoFollowLoader;
import com.obvolio.radar.tv.ui.activity.RecommendStreamerActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.ui.activity.me.PhotoActivity;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.AppServices;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * @ClassName SetPictureActivity
 * @Description 设置头像页，注册后进入
 */
public class SetPictureActivity extends BaseAgreementActivity implements View.OnClickListener {
    /**
     * The first two codes are passed to UserInfoFollowLoader.loadList. The handler treats
     * MSG_RETRY_LOAD as a reload request and MSG_STREAMER_LIST as carrying a List of UserProfile;
     * the remaining codes are posted by UploadResultReceiver.
     */
    private final int MSG_STREAMER_LIST = 100368;
    private final int MSG_RETRY_LOAD = 100369;
    private final int MSG_SHOW_PROGRESS = 16;
    private final int MSG_UPLOAD_SUCCESS = 12;
    private final int MSG_UPLOAD_FAILED = 13;
    private final int MSG_MODIFY_FAILED = 14;
    private final int MSG_MODIFY_SUCCESS = 15;
    private LoginRegisterSubmitView submitView;
    /**
     * JSON array of recommended streamers. It stays null until a non-empty list arrives, and
     * goNext checks whether it is empty to pick the next screen.
     */
    private String streamerJson;
    private UserInfoFollowLoader userInfoRequester;
    private boolean pendingUpload = false;
    private List<UserProfile> streamers = new ArrayList<>();
    /**
     * Counts MSG_RETRY_LOAD messages for the streamer list; reloading stops once the count reaches
     * 3.
     */
    private int uploadRetryCount;
    private ImageView cameraImage;
    private ImageView libraryImage;
    /**
     * Cropped picture path returned by PhotoActivity. It stays null until a result with code 12
     * arrives; while null, continuing uploads nothing.
     */
    private String croppedPicturePath;
    private ImageView chosenPictureImage;
    private UploadResultReceiver uploadReceiver;
    /**
     * Created with the no-argument Handler constructor during activity construction, so messages
     * run on the main thread's looper.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // After finish() has been called, for example by goNext, every message is dropped, so
            // no view on a closing screen is touched.
            if (!SetPictureActivity.this.isFinishing()) {
                switch (msg.what) {
                    case MSG_MODIFY_FAILED:
                        // Both failure cases disable continue, show a tip that receives uiHandler,
                        // and end with AppServices.clearHeadFile.
                        SetPictureActivity.this.submitView.setEnabled(false);
                        showTips(getString(R.string.modify_userimge_falied), uiHandler);
                        if (msg.obj != null) {
                            // msg.obj holds the boxed error code from UploadResultReceiver, which
                            // is 0 when the broadcast had none. Only 309 starts
                            // TokenAndNetworkActivity, with the value 192.
                            int responseCode = (int) msg.obj;
                            if (responseCode == 309) {
                                LogUtil.debug("debug_log", "SetPictureActivity处理 Token过期");
                                TokenAndNetworkActivity.start(SetPictureActivity.this, 192);
                            }
                        }
                        AppServices.clearHeadFile();
                        break;
                    case MSG_UPLOAD_FAILED:
                        SetPictureActivity.this.submitView.setEnabled(false);
                        showTips(getString(R.string.upload_photo_failed), uiHandler);
                        AppServices.clearHeadFile();
                        break;
                    case MSG_UPLOAD_SUCCESS:
                        SetPictureActivity.this.submitView.setEnabled(false);
                        break;
                    case MSG_SHOW_PROGRESS:
                        SetPictureActivity.this.submitView.setProgressBarVisibility(View.VISIBLE);
                        break;
                    // The literal code 100000 has no named constant here; its only effect is
                    // hiding the current tip.
                    case 100000:
                        hideTip();
                        break;
                    case MSG_MODIFY_SUCCESS:
                        // Within the handler, only a successful modify re-enables continue after a
                        // failure or an upload success has disabled it.
                        SetPictureActivity.this.submitView.setProgressBarVisibility(View.GONE);
                        SetPictureActivity.this.submitView.setEnabled(true);
                        hideTip();
                        break;
                    case MSG_STREAMER_LIST:
                        // Unchecked cast: the loader must deliver a List<UserProfile>. An empty
                        // list leaves the earlier streamerJson in place, so goNext opens the main
                        // screen if nothing was stored before.
                        streamers = (List<UserProfile>) msg.obj;
                        if (!streamers.isEmpty()) {
                            JSONArray array = new JSONArray();
                            for (UserProfile profile : streamers) {
                                array.put(profile.toJson());
                            }
                            streamerJson = array.toString();
                        }
                        break;
                    case MSG_RETRY_LOAD:
                        // Example: the initial load runs, then the first and second MSG_RETRY_LOAD
                        // raise the count to 1 and 2 and reload. The third raises it to 3 and
                        // stops, so at most three loads run.
                        uploadRetryCount++;
                        if (uploadRetryCount < 3) {
                            loadStreamers();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void goNext() {
        ServiceNavigator.startGetUserInfo(getApplication());
        Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Platform Set Picture").putSuccess(true));
        // The streamer list arrives asynchronously. If the user continues or skips before it
        // lands, or if it was empty, the main activity opens instead of RecommendStreamerActivity.
        // Both paths finish this activity.
        if (TextUtils.isEmpty(streamerJson)) {
            ServiceNavigator.openMainActivity(SetPictureActivity.this);
            SetPictureActivity.this.finish();
            return;
        }

        Intent intent = new Intent(SetPictureActivity.this, RecommendStreamerActivity.class);
        intent.putExtra("streamerJson", streamerJson);
        startActivity(intent);
        SetPictureActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_picture);
        // The requester must exist before loadStreamers runs. submitView is bound in initViews
        // before the receiver is registered, and the receiver's messages use submitView.
        userInfoRequester = new UserInfoFollowLoader(this, uiHandler);
        loadStreamers();
        initViews();
        bindClickListeners();
        registerUploadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver and clearing queued messages keeps late upload or loader
        // results away from uiHandler after teardown.
        unregisterUploadReceiver();
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void loadStreamers() {
        userInfoRequester.loadList(this, MSG_RETRY_LOAD, MSG_STREAMER_LIST);
    }

    private void initViews() {
        findView();
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.title_set_picture);
        cameraImage = (ImageView) findViewById(R.id.pic_camera);
        libraryImage = (ImageView) findViewById(R.id.pic_library);
        chosenPictureImage = (ImageView) findViewById(R.id.register_chose_show_picture);
        submitView = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        submitView.setText(getString(R.string.do_continue));
        // Continue stays disabled until onActivityResult receives a crop.
        submitView.setEnabled(false);
    }

    private void bindClickListeners() {
        cameraImage.setOnClickListener(this);
        libraryImage.setOnClickListener(this);
        chosenPictureImage.setOnClickListener(this);
        submitView.setOnClickListener(this);
        findViewById(R.id.ll_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The camera and library images are matched by id, and the picture and submit views by
        // reference. The modes passed to PhotoActivity ("camera" with 10, "album" with 11) match
        // the ones the chooser dialog uses.
        if (v.getId() == cameraImage.getId()) {
            PhotoActivity.start(this, "camera", 10, false);
        } else if (v.getId() == libraryImage.getId()) {
            PhotoActivity.start(this, "album", 11, false);
        } else if (v.getId() == R.id.ll_skip) {
            // Skipping moves on first, then records the skip event for the stored uid and deletes
            // the temp image file.
            goNext();
            AdjustUtil.trackEventForUser(AdjustEventTokens.skipPictureToken,
                    PrefsUtil.getString(getApplicationContext(), "uid"));
            AppServices.getTempImageFile().delete();
        } else if (v == chosenPictureImage) {
            showPhotoChooser();
        } else if (v == submitView) {
            AdjustUtil.trackEventForUser(AdjustEventTokens.continuePictureToken,
                    PrefsUtil.getString(getApplicationContext(), "uid"));
            // goNext runs first and calls finish(). The upload is still handed to RadarService
            // later in this same call, because finish() only schedules teardown.
            goNext();
            if (!TextUtils.isEmpty(croppedPicturePath)) {
                startHeadUpload(croppedPicturePath);
            }
        }
    }

    private void showPhotoChooser() {
        DialogUtil.createRecyclerListDialog(SetPictureActivity.this, null,
                new String[]{
                        getString(R.string.common_button_takePhoto),
                        getString(R.string.common_button_choosePhoto)
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which 0 and 1 follow the order of the two labels in the array; the
                        // cancel button only dismisses.
                        if (which == 0) {
                            PhotoActivity.start(SetPictureActivity.this, "camera", 10, false);
                            dialog.dismiss();
                        } else if (which == 1) {
                            PhotoActivity.start(SetPictureActivity.this, "album", 11, false);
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

    private void registerUploadReceiver() {
        // One receiver instance is reused; only broadcasts with exactly this action string reach
        // it, and it is unregistered in onDestroy.
        if (uploadReceiver == null) {
            uploadReceiver = new UploadResultReceiver();
        }
        IntentFilter filter = new IntentFilter("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        registerReceiver(uploadReceiver, filter);
    }

    private void unregisterUploadReceiver() {
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 12 is handled. data must then be non-null and carry the "crop" extra,
        // since it is read without a check.
        if (resultCode == 12) {
            submitView.setEnabled(true);
            LogUtil.debug("debug_log", "SetPictureActivity--> 截图完成 之后 显示图片");
            croppedPicturePath = data.getStringExtra("crop");
            // Glide skips both the disk and memory caches, so each load reads the file afresh
            // rather than a cached copy; corners are rounded with radius 5.
            Glide.with(this).load(croppedPicturePath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new RoundedCornersTransformation(this, 5))
                    .into(chosenPictureImage);
        }
    }

    /**
     * The upload runs in RadarService under the headportrait action, with the path in the
     * "filePath" extra. Progress and outcome are handled when matching broadcasts reach
     * UploadResultReceiver.
     */
    private void startHeadUpload(String croppedPicutrePath) {
        Intent intent = new Intent();
        intent.setClass(this, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_headportrait");
        intent.putExtra("filePath", croppedPicutrePath);
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        // Leaving with back deletes the temp image file, as skipping does.
        AppServices.getTempImageFile().delete();
        super.onBackPressed();
    }

    /**
     * 上传头像多功能广播接收器  BroadcastReceiver 用于上传
     */
    public class UploadResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Maps the broadcast "type" extra to handler messages. Unknown types, including a
            // missing extra, are ignored. Each compared string must match the sender's value
            // exactly as written here.
            String type = intent.getStringExtra("type");
            if ("upload_success".equals(type)) {
                String headAddress = intent.getStringExtra("headAddress");
                uiHandler.obtainMessage(MSG_UPLOAD_SUCCESS, headAddress).sendToTarget();
            } else if ("upload_failue".equals(type)) {   //图片上传失败
                uiHandler.obtainMessage(MSG_UPLOAD_FAILED).sendToTarget();
            } else if ("modify_failure".equals(type)) { //图片修改失败
                // A missing code defaults to 0, which the handler does not treat as 309.
                int errorCode = intent.getIntExtra("error_response_code", 0);
                uiHandler.obtainMessage(MSG_MODIFY_FAILED, errorCode).sendToTarget();
            } else if ("modify_success".equals(type)) { //图片修改成功
                uiHandler.obtainMessage(MSG_MODIFY_SUCCESS).sendToTarget();
            } else if ("uploading imgege".equals(type)) {  //正在上传图片
                uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            }
        }
    }
}
