/*
 * Runs the main flow feed screen, which holds two MomentFragment lists, index 0 and index 1. Only
 * one list shows at a time, and switching hides the other instead of replacing it. A popup menu on
 * the right icon switches between the lists and highlights the current one based on tabIndex. The
 * left icon opens a chooser that either takes a camera photo after a storage permission request or
 * picks up to nine gallery images; both paths pass the file paths to FlowCreationActivity. A
 * receiver registered in onCreate and unregistered in onDestroy listens for upload results. It
 * inserts a successful post into both lists, or shows a failure bar whose redo button restarts the
 * upload.
 */
package com.obvolio.radar.tv.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.convert.CameraCapture;
import com.obvolio.radar.tv.flow.menu.FlowMenuDialog;
import com.obvolio.radar.tv.flow.menu.FlowMenuPopup;
import com.obvolio.radar.tv.flow.upload.FileUploadService;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.DensityUtil2;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.permission.PermissionUtils2;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.util.VideoThumbLoader;

/**
 * flow帖子
 */
public class MomentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes checked in onActivityResult; the permission request in choosePhoto uses its
     * own code, 10.
     */
    private static final int REQUEST_PICK_PHTOTO = 30;
    private static final int CAPTURE_IMAGE_REQUEST = 20;

    private ViewPager viewPager;
    private String uid;
    private String flowId;
    private TabLayout tabLayout;
    /**
     * Which list is showing, 0 or 1; switchTab sets it and showPopupMenu reads it to decide which
     * entry is highlighted.
     */
    private int tabIndex = 0;
    /**
     * A value of 0 means the color has not been loaded yet; showPopupMenu fills both colors lazily
     * on first use.
     */
    private int whiteColor = 0;
    private int flowMarkColor = 0;
    private ImageView titleIcon;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private FlowMenuDialog photoChooser;
    private Point screenSize;

    private MomentFragment myMomentsFragment;
    private MomentFragment allMomentsFragment;
    // 发送失败
    private LinearLayout failureLayout;
    private ImageView failureImage;
    private ImageView redoButton;
    private ImageView giveUpButton;
    private BroadcastReceiver resultReceiver;
    // activities部分
    private LinearLayout activitiesEntrance;
    private ImageView activityImage;
    private TextView activityText;
    /**
     * Target file of the pending camera capture, set by takePhoto and cleared in onActivityResult
     * once it is used or deleted.
     */
    private File photoFile;

    /**
     * Built on the first open and reused afterwards; the parallel lists below are refilled for the
     * current tab on each open.
     */
    private FlowMenuPopup popupMenu;
    private List<Integer> colors;
    private List<Integer> icons;
    private List<String> typeNames;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment);
        loadArguments(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        bindViews(savedInstanceState);
        setListeners();
        // The receiver must exist before registration and stays registered until onDestroy
        // unregisters it.
        resultReceiver = new UploadResultReceiver();
        // From API 33 the receiver is not exported, so only this app's upload results reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"));
        }
    }

    private void loadArguments(Bundle savedInstanceState) {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            uid = args.getString("UID");
            flowId = args.getString("FLOW_ID");
        }

    }

    private void bindViews(Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        // Looking the fragments up by tag first reuses the ones restored after recreation; the
        // tags must match the "moment_" + index used in switchTab.
        allMomentsFragment = (MomentFragment) getSupportFragmentManager().findFragmentByTag("moment_0");
        if (allMomentsFragment == null) {
            // Only created here, not added; switchTab adds each fragment the first time it is
            // shown.
            allMomentsFragment = MomentFragment.newInstance("", 0);
        }
        myMomentsFragment = (MomentFragment) getSupportFragmentManager().findFragmentByTag("moment_1");
        if (myMomentsFragment == null) {
            myMomentsFragment = MomentFragment.newInstance("", 1);
        }
        // bind tab layout and its views
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        leftIcon = (ImageView) findViewById(R.id.icon_left);
        rightIcon = (ImageView) findViewById(R.id.icon_right);
        titleIcon = (ImageView) findViewById(R.id.title_icon);
        // failure
        failureLayout = (LinearLayout) findViewById(R.id.post_failure_layout);
        failureImage = (ImageView) findViewById(R.id.post_failure_iv);
        redoButton = (ImageView) findViewById(R.id.redo);
        giveUpButton = (ImageView) findViewById(R.id.giveup);
        // activities entrance
        activitiesEntrance = (LinearLayout) findViewById(R.id.activities_entrance);
        activityImage = (ImageView) findViewById(R.id.activity_image);
        activityText = (TextView) findViewById(R.id.activity_text);
        // After a restore, the fragment manager already reinstates which fragment is shown or
        // hidden, so the initial switch runs only on a fresh start.
        if (savedInstanceState == null) {
            switchTab(0);
        }
    }

    private void setListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        giveUpButton.setOnClickListener(this);
        activitiesEntrance.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // An open popup takes the back press and is closed, instead of the screen being left.
        if (popupMenu != null && popupMenu.getPopupWindow() != null && popupMenu.getPopupWindow().isShowing()) {
            popupMenu.getPopupWindow().dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs and popup windows are dismissed so they do not outlive the window they are
        // attached to.
        if (photoChooser != null && photoChooser.isShowing()) {
            photoChooser.dismiss();
        }
        if (popupMenu != null && popupMenu.getPopupWindow() != null && popupMenu.getPopupWindow().isShowing()) {
            popupMenu.getPopupWindow().dismiss();
        }
        // Pairs with the registration in onCreate, which always runs, so there is always a
        // receiver to remove.
        unregisterReceiver(resultReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to PermissionUtils2; request code 10 from choosePhoto matches the
        // @OnMPermissionGranted(10) annotation on takePhoto.
        PermissionUtils2.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The path is copied into a one-item list and the field is cleared before the
                // creator opens, so a later result cannot reuse the same file.
                if (photoFile != null) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(photoFile.getAbsolutePath());
                    photoFile = null;
                    openCreation(images);
                }
            } else {
                // A cancelled or failed capture leaves an unused file behind, and that file is
                // deleted here.
                if (photoFile != null && photoFile.exists()) {
                    photoFile.delete();
                    photoFile = null;
                }
            }
        } else if (requestCode == REQUEST_PICK_PHTOTO) {
            if (resultCode == RESULT_OK) {
                // The selector returns the chosen paths under "select_result"; a cancelled pick
                // gives a non-OK code and nothing opens.
                ArrayList<String> files = data.getStringArrayListExtra("select_result");
                openCreation(files);
            }
        }
    }

    private void openCreation(ArrayList<String> images) {
        startActivity(FlowCreationActivity.createIntent(this, images));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_left) {
            onLeftIconClick();
        } else if (v.getId() == R.id.icon_right) {
            showPopupMenu();
        } else if (v.getId() == R.id.redo) {
            retryUpload();
        } else if (v.getId() == R.id.giveup) {
            showFailure(false);
        } else if (v.getId() == R.id.activities_entrance) {
            openNotice();
        }
    }

    private void onLeftIconClick() {
        showPhotoChooser();
    }

    private void showPhotoChooser() {
        String[] items = {getString(R.string.common_button_takePhoto), getString(R.string.common_button_choosePhoto)};
        DialogUtil.createRecyclerListDialog(this, null, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Row 0 is take photo and row 1 is choose photo, matching the order of items
                // above.
                if (which == 0) {
                    choosePhoto(0);
                    dialog.dismiss();
                }
                if (which == 1) {
                    choosePhoto(1);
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

    private void choosePhoto(int type) {
        if (type == 0) {
            // The camera path first asks for storage permission under code 10; takePhoto carries
            // the matching @OnMPermissionGranted(10).
            PermissionUtils2.requestPermissions5(this, 10, "android.permission.WRITE_EXTERNAL_STORAGE");
        } else if (type == 1) {
            // Gallery path: multi-select of up to 9 images with the picker's own camera tile
            // turned off; the results come back under REQUEST_PICK_PHTOTO.
            MultiImageSelector.create().showCamera(false).count(9).multi().origin(null).start(this, REQUEST_PICK_PHTOTO);
        }
    }

    @OnMPermissionGranted(10)
    public void takePhoto() {
        // Keeps the returned file so onActivityResult can either use it or delete it.
        photoFile = CameraCapture.takePhoto(this, null, CAPTURE_IMAGE_REQUEST);
    }

    private void openNotice() {
        startActivity(new Intent(this, FlowNoticeActivity.class));
    }

    /**
     * 打开右上角菜单
     */
    private void showPopupMenu() {
        // Nothing happens while the popup is already showing.
        if (popupMenu == null || popupMenu.getPopupWindow() == null || !popupMenu.getPopupWindow().isShowing()) {
            if (whiteColor == 0) {
                whiteColor = getResources().getColor(R.color.white);
            }
            if (flowMarkColor == 0) {
                flowMarkColor = getResources().getColor(R.color.flow_mark);
            }
            if (typeNames == null) {
                typeNames = new ArrayList<>(2);
                typeNames.add(getString(R.string.flow_moment_type_1));
                typeNames.add(getString(R.string.flow_moment_type_2));
            }
            if (icons == null) {
                icons = new ArrayList<>(2);
            }
            if (colors == null) {
                colors = new ArrayList<>(2);
            }
            // Entry order is fixed. Tab 0 highlights the first entry with the mark color and the
            // heart-on icon, and leaves the second white with connection-off; tab 1 reverses both.
            if (tabIndex == 0) {
                colors.clear();
                colors.add(Integer.valueOf(flowMarkColor));
                colors.add(Integer.valueOf(whiteColor));
                icons.clear();
                icons.add(Integer.valueOf(R.drawable.ic_flow_heart_on));
                icons.add(Integer.valueOf(R.drawable.ic_flow_connection_off));
            } else {
                colors.clear();
                colors.add(Integer.valueOf(whiteColor));
                colors.add(Integer.valueOf(flowMarkColor));
                icons.clear();
                icons.add(Integer.valueOf(R.drawable.ic_flow_heart_off));
                icons.add(Integer.valueOf(R.drawable.ic_flow_connection_on));
            }
            // The first open sets up the popup window and its click listener; later opens only
            // push the refreshed icons and colors into the existing menu.
            if (popupMenu == null) {
                popupMenu = new FlowMenuPopup(this, typeNames);
                popupMenu.setIconResIds(icons);
                popupMenu.setTextColors(colors);
                popupMenu.getOrCreatePopupWindow();
                popupMenu.getPopupWindow().setOutsideTouchable(true);
                popupMenu.getPopupWindow().setTouchable(true);
                popupMenu.getPopupWindow().setFocusable(true);
                popupMenu.getPopupWindow().setBackgroundDrawable(new ColorDrawable(0));
                popupMenu.setListener(new FlowMenuPopup.ItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Menu positions map directly to the tab indexes, 0 and 1.
                        popupMenu.getPopupWindow().dismiss();
                        if (position == 0) {
                            switchTab(0);
                        } else if (position == 1) {
                            switchTab(1);
                        }
                    }
                });
            } else {
                popupMenu.setIconResIds(icons);
                popupMenu.setTextColors(colors);
                popupMenu.refreshMenu();
            }
            if (screenSize == null) {
                // The 1000 by 1000 start value is overwritten by getSize, and the result is cached
                // for later opens.
                screenSize = new Point(1000, 1000);
                getWindowManager().getDefaultDisplay().getSize(screenSize);
            }
            // Measuring with AT_MOST screen bounds gives the popup's width before it is shown, and
            // the offset below needs that width.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST);
            popupMenu.getPopupWindow().getContentView().measure(widthSpec, heightSpec);
            int width = popupMenu.getPopupWindow().getContentView().getMeasuredWidth();
            popupMenu.getPopupWindow().getContentView().getMeasuredHeight();
            int[] rightIconLocation = new int[2];
            rightIcon.getLocationInWindow(rightIconLocation);
            int popupMenuOffSet = DensityUtil2.dip2px(this, 15f);
            // Shifts the popup left so its right edge lines up with the icon's right edge; for
            // example, a 300 px popup under a 48 px icon gives dX = -252. dY places it 15 dp below
            // the icon.
            int dX = -(width - rightIcon.getWidth());
            int dY = popupMenuOffSet;
            // The gravity overload of showAsDropDown exists only from API 19, so older devices use
            // the plain one.
            if (Build.VERSION.SDK_INT >= 19) {
                popupMenu.getPopupWindow().showAsDropDown(rightIcon, dX, dY, Gravity.BOTTOM | Gravity.LEFT);
            } else {
                popupMenu.getPopupWindow().showAsDropDown(rightIcon, dX, dY);
            }
        }
    }

    private void switchTab(int index) {
        tabIndex = index;
        final Fragment show;
        final Fragment hide;
        if (index == 0) {
            show = allMomentsFragment;
            hide = myMomentsFragment;
            titleIcon.setVisibility(View.GONE);
        } else {
            show = myMomentsFragment;
            hide = allMomentsFragment;
            titleIcon.setVisibility(View.VISIBLE);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment not yet added is added with its tag, so later lookups in bindViews find it; a
        // fragment already added is only made visible.
        if (show.isAdded()) {
            transaction.show(show);
        } else {
            transaction.add(R.id.fragment_container, show, "moment_" + index);
        }
        // Hiding is skipped when the other fragment was never added or is already hidden.
        if (hide.isAdded() && !hide.isHidden()) {
            transaction.hide(hide);
        }
        transaction.commit();
    }

    private void showFailure(boolean show) {
        if (show) {
            // The pending post is reloaded on each failure and kept in uploadPost for the redo
            // button.
            uploadPost = new FileUploadService.PendingPostStore(this).loadPendingPost();
            failureLayout.setVisibility(View.VISIBLE);
            // Image posts show their first file as the thumbnail; otherwise a stored video path,
            // if there is one, gets a video thumbnail.
            if (uploadPost.files != null && uploadPost.files.size() > 0) {
                Glide.with(this).load(uploadPost.files.get(0)).into(failureImage);
            } else {
                String path = PrefsUtil.getString(getApplicationContext(), "send_vedio_failed");
                if (!TextUtils.isEmpty(path)) {
                    VideoThumbLoader videoThumbLoader = new VideoThumbLoader();
                    videoThumbLoader.load(0L, path, failureImage, 0L);
                }
            }
        } else {
            failureLayout.setVisibility(View.GONE);
        }
    }

    UpWritePost uploadPost;

    private void retryUpload() {
        showFailure(false);
        // Redo can only be tapped while the failure bar shows, and showFailure(true) has already
        // loaded uploadPost by then; the stored post and its files are sent again through the
        // upload service.
        startService(FileUploadService.createWriteFlowIntent(this, uploadPost, uploadPost.files));
    }

    public class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra defaults to 0 and counts as a failure; only 1 means success.
            boolean success = intent.getIntExtra("result", 0) == 1;
            if (success) {
                FlowPost flowPost = (FlowPost) intent.getSerializableExtra("flowPost");
                // The same post is added to both lists, whichever one is currently visible.
                allMomentsFragment.addNewPost(flowPost);
                myMomentsFragment.addNewPost(flowPost);
            } else {
                showFailure(true);
            }
        }
    }
}
