/*
 * Screen for choosing a profile picture. The camera and album buttons, or the two items in the
 * picker dialog, open PhotoActivity in camera or album mode. Results are handled by result code,
 * not request code. Result 12 opens PushStreamActivity, marks the picture as chosen for the
 * current user in preferences and closes the screen; result 13 only closes it. Swipe-back is off,
 * and both opening and closing use custom slide animations.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.me.PhotoActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * Description:  选择头像 Activity
 */

public class ChoseHeadPortraitActivity extends BaseActivity implements View.OnClickListener{

    private ImageView cameraButton;
    private ImageView chooseButton;
    private ImageView albumButton;

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_head_portrait);

        LogUtil.debug("debug_log","ChoseHeadPortraitActivity-->  onCreate()");

        // Views must be bound before the listeners are set, because setListeners dereferences the
        // fields.
        bindViews();
        setListeners();
    }

    private void setListeners() {
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
    }

    private void bindViews() {
        cameraButton = (ImageView) findViewById(R.id.chose_photo_camera);
        albumButton = (ImageView) findViewById(R.id.chose_photo_file);
        chooseButton = (ImageView) findViewById(R.id.open_live_chose_show_picture);
    }

    @Override
    public void onClick(View v) {
        if (v == cameraButton) {
            // Request codes 10 and 11 are passed, but onActivityResult only checks resultCode.
            PhotoActivity.start(this, "camera", 10);
        } else if (v == albumButton) {
            PhotoActivity.start(this, "album", 11);
        } else if (v == chooseButton) {
            showPickerDialog();
        }
    }

    private void showPickerDialog() {
        DialogUtil.createRecyclerListDialog(this, null,
                new String[]{getString(R.string.common_button_takePhoto), getString(R.string.common_button_choosePhoto)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index in the item array: 0 is take photo and 1 is choose
                        // photo. The dialog is dismissed only after PhotoActivity has been
                        // started.
                        if (which == 0) {
                            PhotoActivity.start(ChoseHeadPortraitActivity.this, "camera", 10);
                            dialog.dismiss();
                        } else if (which == 1) {
                            PhotoActivity.start(ChoseHeadPortraitActivity.this, "album", 11);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("debug_log","ChoseHeadPortraitActivity--> resultCode = " + resultCode);
        LogUtil.debug("debug_log","ChoseHeadPortraitActivity --> requestCode = " + requestCode);
        if (resultCode == 12) {
            startActivity(new Intent(ChoseHeadPortraitActivity.this, PushStreamActivity.class));
            // The key appends the current uid, so uid 42 gives "chose_head_portrait42". With no
            // current user, the bare prefix is used.
            PrefsUtil.putBoolean(getApplicationContext(), "chose_head_portrait" + (App.currentUser != null  ? App.currentUser.getUid() : ""), true);
            finish();
        } else if (resultCode == 13) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish makes every close, including the ones in onActivityResult, play the
        // finish animation.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }
}
