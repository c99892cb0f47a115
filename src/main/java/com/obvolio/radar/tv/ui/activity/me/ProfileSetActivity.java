/*
 * Shows and edits the account profile of the UserInfoBean passed in the "user_info" extra. Each
 * tappable row opens an editor screen under its own request code, and onActivityResult writes what
 * comes back into the views and into userInfo. Only a gender change is sent to the server from
 * this screen, through UserInfoController. Head-upload and profile-update outcomes arrive as
 * broadcasts, which UploadResultReceiver turns into handler messages 12–16 that show tips. The
 * receiver is registered in onCreate and unregistered in onDestroy, and a back press returns the
 * edited userInfo to the caller.
 */
package com.obvolio.radar.tv.ui.activity.me;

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
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.privacy.EditUserInfoPresent;
import com.obvolio.radar.tv.present.privacy.view.CityListView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.ui.activity.profile.EventTitleActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.AppServices;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息编辑界面
 */
public class ProfileSetActivity extends BaseActivity implements CityListView {

    private TextView birthdayView;
    private AppServices photoHelper;
    private TextView signatureView;
    private int gender;
    /**
     * Profile being edited. It comes from the launching intent and is replaced whole by the bean
     * returned from the title editor (107) and the birthday editor (105).
     */
    private UserInfoBean userInfo;
    private boolean initialized = true;
    private TextView nickNameView;
    private TextView userNameView;
    private TextView eventTitleView;
    private ImageView headImageView;
    private ImageView genderView;
    private UploadResultReceiver uploadReceiver;

    /**
     * Pattern used by formatBirthday to parse the stored birthday string, for example "2017-06-08
     * 10:39:33".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd hh:mm:ss");

    /**
     * Holds the display form ("June 08, 2017") after fillProfile, and is overwritten with the raw
     * stored value in birthdayClick.
     */
    private String birthday;
    private EditUserInfoPresent presenter;
    private NavigationView navigationView;
    private UserInfoController userInfoModifier;
    /**
     * Indexed by Calendar.MONTH, which is zero-based, so index 0 is January and 11 is December.
     */
    private String[] monthNames = new String[]{"January", "February",
            "March", "April", "May", "June", "July", "August", "September",
            "October", "November", "December"};


    /**
     * Receives the codes posted by UploadResultReceiver: 12 head uploaded, 13 upload failed, 14
     * profile update failed, 15 profile update succeeded, 16 upload in progress. Each case shows a
     * tip, and the failure cases also clear the local head file.
     */
    private Handler handler = new BaseHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // msg.obj is the boxed int taken from the broadcast's "error_response_code" extra.
                // It is 0 when that extra is missing, so the token screen is not opened in that
                // case.
                case 14: // 更改用户信息失败

                    showTips(getString(R.string.modify_userimge_falied), handler);

                    if (msg.obj != null) {
                        int errorCode = (Integer) msg.obj;
                        // Error code 309 is treated as an expired token, and the token/network
                        // screen is opened with request code 192.
                        if (errorCode == 309) {
                            LogUtil.d("debug_log", "ProfileSetActivity处理 Token过期");
                            TokenAndNetworkActivity.start(
                                    ProfileSetActivity.this, 192);

                        }
                    }

                    // Also reached when no error code is attached, so the local head file is
                    // cleared on every update failure.
                    AppServices.clearHeadFile();
                    break;
                case 15:
                    // 更改用户信息成功

                    showTips(getString(R.string.modify_userimge_success),
                            handler);

                    break;
                case 12:
                    // 上传头像成功
                    showTips(getString(R.string.upload_photo_success), handler);
                    String imgeUrl = (String) msg.obj;

                    break;
                case 13:
                    // 上传头像失败
                    showTips(getString(R.string.upload_photo_failed), handler);
                    // After a failed upload the local head file is cleared, as in the
                    // update-failure case.
                    AppServices.clearHeadFile();
                    break;

                case 16:
                    // 头像上传中
                    showTips(getString(R.string.uploding_imge), handler);
                    break;

            }
        }
    };


    /**
     * The views must be found before fillProfile writes into them. fillProfile dereferences
     * userInfo, so the launching intent has to carry a "user_info" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profile);
        userInfo = (UserInfoBean) getIntent().getSerializableExtra(
                "user_info");
        initViews();
        fillProfile();
        registerUploadReceiver();
        userInfoModifier = new UserInfoController(this, handler);
        presenter = new EditUserInfoPresent(this);
    }

    private void initViews() {
        findView();
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.profile_edit_infoSubtitle));
        userNameView = (TextView) findViewById(R.id.profile_user_name);
        signatureView = (TextView) findViewById(R.id.signature);
        genderView = (ImageView) findViewById(R.id.gender);
        eventTitleView = (TextView) findViewById(R.id.profile_set_event_title);
        birthdayView = (TextView) findViewById(R.id.birthday);
        headImageView = (ImageView) findViewById(R.id.headImage);
        nickNameView = (TextView) findViewById(R.id.profile_nick_name);

    }

    /**
     * 设置账号信息
     */
    private void fillProfile() {


        birthday = userInfo.getBirthday();
        gender = userInfo.getSex();

        eventTitleView.setText(userInfo.getUser_title());

        Glide.with(this).load(userInfo.getUserimg()).placeholder(R.drawable.icon_user_round_default).into(headImageView);

        userNameView.setText(userInfo.getName());
        nickNameView.setText(userInfo.getNickname());
        signatureView.setText(userInfo.getSignature());
        StreamerImages.setGenderIcon(gender, genderView);

        // 生日，格式：2017-06-08 10:39:33
        LogUtil.d("debug_log",
                "ProfileSetActivity-->onCreate() 从sp中获取的生日 birthday="
                        + birthday);

        // For example, "2017-06-08 10:39:33" becomes "June 08, 2017". An empty, "0" or unparseable
        // value becomes "", which leaves the row blank.
        birthday = formatBirthday(birthday);

        birthdayView.setText(birthday);
    }

    /**
     * 用于转换格式 2017-06-08 10:39:33 => June 08, 2017
     */
    private String formatBirthday(String birthday) {
        String dateNumber = "";
        // An empty string and "0" both mean no birthday is set, so no parse is attempted.
        if (!TextUtils.isEmpty(birthday) && !birthday.equals("0")) {
            try {
                Date date = dateFormat.parse(birthday);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                dateNumber = formatDate(year, month, day);

            } catch (ParseException e) {
                // A parse failure is only printed, and dateNumber stays "".
                e.printStackTrace();

            }
        }


        // The result is "" unless a date was parsed.
        return dateNumber;
    }

    /**
     * month is zero-based (0–11) as Calendar returns it. The day is padded to two digits but the
     * year is not: (2017, 5, 8) gives "June 08, 2017".
     */
    private String formatDate(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(monthNames[month]).append(" ");

        // For example, day 8 is written as "08", while day 12 is written as is.
        if (day < 10) { // 当前日是一个位数，确保两位显示
            sb.append("0");

        }

        sb.append(day).append(", ").append(year);

        return sb.toString();
    }


    /**
     * 头像点击事件
     */
    public void profilePictureClick(View view) {
        showPhotoPicker();
    }

    /**
     * 昵称点击事件
     */
    public void nickNameClick(View view) {
        // Sends the text currently shown, so a nickname edited earlier in this session is
        // pre-filled. The reply is handled under request code 102.
        String name = nickNameView.getText().toString();
        Intent editNickNameIntent = new Intent(this, NickNameActivity.class);
        editNickNameIntent.putExtra("ProfileSetActivity", name);
        startActivityForResult(editNickNameIntent, 102);
    }

    /**
     * 用户名点击事件
     */
    public void userNameClick(View view) {
        String name = userNameView.getText().toString();
        Intent editNickNameIntent = new Intent(this, UserNameActivity.class);
        editNickNameIntent.putExtra("ProfileSetActivity", name);
        startActivityForResult(editNickNameIntent, 106);
    }

    /**
     * 称号(头衔)点击事件
     */
    public void eventTitleClick(View view) {
        // The title picker opens only when the user owns at least one title. Otherwise a hint
        // toast is shown.
        if (userInfo.getUserTitleLists() != null && userInfo.getUserTitleLists().size() > 0) {
            // The edited bean comes back under request code 107 and replaces userInfo.
            EventTitleActivity.start(this, 107, 1112, userInfo);

        } else {

            ToastUtil2.createToast(ProfileSetActivity.this, getString(R.string.profile_edit_eventtitleHint));

        }
    }

    /**
     * 性别点击事件
     */
    public void genderClick(View view) {
        // Passes the current numeric gender code. The picked code returns under 103 and is pushed
        // to the server there.
        Intent editGenderIntent = new Intent(this, GenderActivity.class);
        editGenderIntent.putExtra("gender_number", gender);
        startActivityForResult(editGenderIntent, 103);
    }

    /**
     * 个性签名点击事件
     */
    public void signatureClick(View view) {
        String persionInfo = signatureView.getText().toString();
        Intent editSignatureIntent = new Intent(this, SignatureActivity.class);
        editSignatureIntent.putExtra("ProfileSetActivity", persionInfo);
        startActivityForResult(editSignatureIntent, 104);
    }

    /**
     * 生日点击事件
     */
    public void birthdayClick(View view) {
        Intent editBirthdayIntent = new Intent(this, BirthdayActivity.class);
        // Reads the stored value again, because the birthday field holds the display form after
        // fillProfile.
        birthday = userInfo.getBirthday();
        // 传递 June 08, 2017格式birthday
        editBirthdayIntent.putExtra("profile_birthday", formatBirthday(birthday));
        editBirthdayIntent.putExtra("user_info", userInfo);
        startActivityForResult(editBirthdayIntent, 105);
    }

    /**
     * Editor replies are handled only with RESULT_OK, and data is assumed non-null then. After any
     * OK reply, even one with an unlisted request code, App.currentUser is pointed at userInfo so
     * the rest of the app sees the edits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    // 从昵称界面返回的intent
                    String nickName = data.getStringExtra("edit_profile_nick_name");
                    nickNameView.setText(nickName);
                    userInfo.setNickname(nickName);
                    break;
                case 106:
                    // 从用户名 界面返回的intent
                    String userName = data.getStringExtra("edit_profile_user_name");
                    userNameView.setText(userName);
                    userInfo.setName(userName);
                    break;

                // The title editor returns a whole bean, so any other edits live only in the
                // returned copy from here on.
                case 107:
                    // 从称号 界面返回的intent
                    userInfo = (UserInfoBean) data.getSerializableExtra(
                            "user_info");
                    eventTitleView.setText(userInfo.getUser_title());
                    break;

                // The cropped image location comes back in the "crop" extra and is loaded straight
                // into the head view.
                case 155:
                    // 从图片裁剪界面返回的intent
                    String userPortrait = data
                            .getStringExtra("crop");
                    Glide.with(this).load(userPortrait).into(headImageView);
                    break;
                // If the extra is missing, gender becomes -1, and that value is both shown and
                // sent to the server.
                case 103:

                    // 从性别界面返回的intent
                    gender = data.getIntExtra("gender_number", -1);
                    StreamerImages.setGenderIcon(gender, genderView);
                    String genderString = gender + "";
                    // Unlike the other fields, the new gender is sent to the server immediately,
                    // as its decimal string under "sex".
                    updateSex(genderString);
                    userInfo.setSex(gender);
                    break;

                case 104:
                    // 从个性签名界面返回的intent
                    String personInfo = data.getStringExtra("persion_info");
                    signatureView.setText(personInfo);
                    userInfo.setSignature(personInfo);
                    break;

                // The returned bean replaces userInfo even when the returned display string is
                // empty. In that case the row keeps its old text.
                case 105:
                    // 从生日界面返回的intent
                    String birthdayStr = data.getStringExtra("birthday");
                    userInfo = (UserInfoBean) data.getSerializableExtra(
                            "user_info");
                    if (!TextUtils.isEmpty(birthdayStr)) {
                        birthdayView.setText(birthdayStr);
                    }
                    break;
            }
            // 更新app携带的应用层序列化对象
            App.currentUser = userInfo;

        }
        // Result code 12 is checked apart from RESULT_OK and shows the local head image through
        // AppServices.
        if (resultCode == 12) {
            LogUtil.d("debug_log", "ProfileSetActivity--> 截图完成 之后 显示图片");
            AppServices.showLocalHead(headImageView);

        }


    }

    /**
     * 更新性别
     */
    private void updateSex(String genderString) {
        // If building the JSON throws, the error is printed and no update request is made.
        JSONObject jo = new JSONObject();
        try {
            jo.put("sex", genderString);
            userInfoModifier.updateUserInfo(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择头像
     */
    private void showPhotoPicker() {
        // The first option opens PhotoActivity in camera mode with code 10, and the second opens
        // it in album mode with code 11.
        DialogUtil.createRecyclerListDialog(
                this,
                null,
                new String[]{getString(R.string.common_button_takePhoto), getString(R.string.common_button_choosePhoto)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // 拍照
                            if (photoHelper == null) {
                                photoHelper = new AppServices();
                            }
                            PhotoActivity
                                    .start(ProfileSetActivity.this,
                                            "camera",
                                            10);

                            dialog.dismiss();
                        } else if (which == 1) {
                            // 相册
                            if (photoHelper == null) {
                                photoHelper = new AppServices();
                            }
                            PhotoActivity
                                    .start(ProfileSetActivity.this,
                                            "album",
                                            11);
                            dialog.dismiss();
                        }
                    }
                },
                getString(R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );

    }

    /**
     * Releases the broadcast registration and stops the controller's loading before detaching the
     * presenter. Both the controller and the presenter are created in onCreate.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        unregisterUploadReceiver();

        userInfoModifier.stopLoading();
        presenter.detach();
    }

    /**
     * Maps the "type" extra of an upload-result broadcast to a handler message. Types that match
     * no branch are ignored.
     */
    public class UploadResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("upload_success".equals(type)) {
                // 上传头像成功
                String headAddress = intent.getStringExtra("headAddress");
                handler.obtainMessage(12, headAddress).sendToTarget();
            } else if ("upload_failue".equals(type)) {
                // 上传头像失败
                handler.obtainMessage(13).sendToTarget();
            } else if ("modify_failure".equals(type)) {
                // 更改用户信息失败
                int errorCode = intent.getIntExtra("error_response_code", 0);
                // The int is boxed into msg.obj, and the handler unboxes it in case 14.
                handler.obtainMessage(14, errorCode).sendToTarget();

            } else if ("modify_success".equals(type)) {
                // 更改用户信息成功
                handler.obtainMessage(15).sendToTarget();
            } else if ("uploading imgege".equals(type)) { // 头像上传中
                // The type string compared just above must match the sender's string exactly,
                // including its spelling.
                handler.sendEmptyMessage(
                        16);
            }
        }
    }

    /**
     * 注册头像上传广播接收器
     */
    private void registerUploadReceiver() {
        // Reuses an existing receiver instance and registers it for a single action string.
        if (uploadReceiver == null) {
            uploadReceiver = new UploadResultReceiver();
        }

        IntentFilter filter = new IntentFilter("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        registerReceiver(uploadReceiver, filter);
    }

    /**
     * 取消头像上传广播接收器
     */
    private void unregisterUploadReceiver() {
        // Only a receiver that was created is unregistered.
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
    }

    /**
     * Required by CityListView. This screen shows no loading indicator, so both callbacks do
     * nothing.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Always returns RESULT_OK with the current userInfo, so the caller receives the edits.
     * finish() is called directly instead of super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("user_info", userInfo);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }
}
