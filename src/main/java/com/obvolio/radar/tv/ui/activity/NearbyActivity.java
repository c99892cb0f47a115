/*
 * Hosts a NearbyFragment screen under a transparent toolbar. It slides in from the right and
 * closes by the left arrow, back, or a mostly horizontal rightward swipe. Toolbar taps reach the
 * rest of the app through EventBus posts, and also open the MeHomeFragment side menu or the search
 * screen. A subscription on "event_flow_has_new_data" reveals a red dot and is removed in
 * onDestroy. As a QueueListener it shows toasts for queued messages and cancels the last one when
 * the queue empties. onAvatarClicked either opens the avatar picker or checks permissions before
 * starting a push-stream screen chosen by SDK type.
 */
package com.obvolio.radar.tv.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.IntConstants;
import com.obvolio.radar.tv.partner.ui.activity.BasePartnerActivity;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.ui.fragment.home.NearbyFragment;
import com.obvolio.radar.tv.ui.fragment.me.MeHomeFragment;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.permission.PermissionUtils;
import com.obvolio.radar.tv.widget.FitSystemRelativeLayout;

import rx.Observable;

public class NearbyActivity extends BasePartnerActivity implements QueueListener {

    //要申请的权限
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private View contentView;
    private MeHomeFragment menuFragment;
    private Observable<Boolean> busSubscription;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so it takes effect for this launch.
        overridePendingTransition(R.anim.slide_right_in, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_home);
        contentView = findViewById(R.id.fl_content);

        FitSystemRelativeLayout fl_root = (FitSystemRelativeLayout) findViewById(R.id.activity_flow_root);
        fl_root.setFitSystemWindowsListener(new FitSystemRelativeLayout.FitSystemWindowsListener() {
            @Override
            public void onFitSystemWindows(Rect insets) {
                // Only on API level 19 does the content receive the top inset as padding; other
                // levels keep the content's padding as laid out.
                if (Build.VERSION.SDK_INT == 19) {
                    contentView.setPadding(contentView.getPaddingLeft(), insets.top, contentView.getPaddingRight(), contentView.getPaddingBottom());
                }
            }
        });


        ImageView redDot = (ImageView) findViewById(R.id.toolbar_home_red_dot);
        // uid is final so the avatar click listener can build the same per-user key when it stores
        // the flag.
        final String uid = PrefsUtil.getString(this, "uid");
        // The flag is stored per uid and set to true once the avatar is tapped, so the red dot
        // stays hidden for that user from then on.
        boolean isShow = PrefsUtil.getBoolean(this, "tool_bar_red_dot_" + uid);
        if (isShow) {
            redDot.setVisibility(View.GONE);
        } else {
            redDot.setVisibility(View.VISIBLE);
        }


        View view = findViewById(R.id.fl_toolbar);
        view.setBackgroundColor(Color.TRANSPARENT);

        ImageView more = (ImageView) findViewById(R.id.more);
        more.setVisibility(View.VISIBLE);
        more.setImageResource(R.drawable.ic_home_flow);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择展示的类型
                EventBus.getInstance().post("tag_nearby_change_type", v);
            }
        });

        ImageView left_icon = (ImageView) findViewById(R.id.left_icon);

        if (App.currentUser != null) {
            Glide.with(getApplication())
                    .load(App.currentUser.getUserimg())
                    .placeholder(R.drawable.bg_user_imge_circle)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(getApplication())})
                    .dontAnimate()
                    .into(left_icon);
        }

        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getInstance().post("event_user_image_red_dot", true);
                PrefsUtil.putBoolean(NearbyActivity.this, "tool_bar_red_dot_" + uid, true);

                //显示菜单
                if(menuFragment==null){
                   // After recreation the fragment manager may already hold the menu fragment at
                   // R.id.menu, so it is reused instead of adding a duplicate. A new one is
                   // committed synchronously so it is attached before setShown is called.
                   Fragment mF=getSupportFragmentManager().findFragmentById(R.id.menu);
                   if(mF==null){
                       menuFragment=new MeHomeFragment();
                       getSupportFragmentManager().beginTransaction().add(R.id.menu,menuFragment).commitNowAllowingStateLoss();
                       menuFragment.setShown(true);
                   }else{
                       menuFragment=(MeHomeFragment)mF;
                       menuFragment.slideIn(null);
                   }
                }else{
                    menuFragment.slideIn(null);
                }
            }
        });


        View search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSearchActivity.start(NearbyActivity.this, v, 1);
            }
        });

        // Only on first creation; after recreation the fragment manager restores NearbyFragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            NearbyFragment nearbyFragment = new NearbyFragment();
            Bundle bundle = nearbyFragment.bundleWithFlowShowing(true);
            nearbyFragment.setArguments(bundle);
            addFragment(R.id.fragmentContainer, nearbyFragment);
        }

        findViewById(R.id.iv_send_flow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_NEARBY_FUNC", v);
            }
        });

        findViewById(R.id.iv_open_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The Observable returned here is kept so the same instance can be passed to unregister in
        // onDestroy.
        busSubscription = EventBus.getInstance().register("event_flow_has_new_data");
        busSubscription.subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onNewData((Boolean) o);
            }

            public void onNewData(Boolean haNewData) {
                if (haNewData) {
                    // The event may arrive off the main thread, so the view change is posted with
                    // runOnUiThread. Only true shows the dot; false never hides it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.iv_red_dot).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

    }

    /**
     * Recorded on ACTION_DOWN and compared on ACTION_UP to detect the swipe.
     */
    private float touchDownX, touchDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                float x2 = ev.getX();
                float y2 = ev.getY();
                // A swipe closes the screen when the horizontal distance is more than twice the
                // vertical, exceeds a fifth of the screen width, and points right. On a 1080 px
                // screen: dx=300, dy=100 passes, since 300 > 200 and 300 > 216.
                if (Math.abs(x2 - touchDownX) > Math.abs(y2 - touchDownY) * 2) {
                    if (Math.abs(x2 - touchDownX) > ScreenUtils.getScreenWidth(NearbyActivity.this) / 5) {
                        if (x2 > touchDownX) {
                            finish();
                            // A CANCEL copy of the UP event is dispatched instead, so children
                            // that saw the DOWN do not treat the swipe as a click. The copy is
                            // recycled after use.
                            MotionEvent ev3 = MotionEvent.obtain(ev);
                            ev3.setAction(MotionEvent.ACTION_CANCEL);
                            ret = super.dispatchTouchEvent(ev3);
                            ev3.recycle();
                            return ret;
                        }
                    }
                }
                break;
        }

        ret = super.dispatchTouchEvent(ev);
        return ret;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    public void onMessageShown(String msg) {
        // The toast is kept in a field so onQueueEmpty can cancel the most recent one; no toast is
        // created once the activity is dead.
        if (!ActivityUtil.isActivityDead(this)) {
            toast = ToastUtil2.createToast(this, msg, true);
        }
    }

    @Override
    public void onQueueEmpty() {
        if (toast != null) {
            toast.cancel();
        }
    }


    public void onAvatarClicked() {
        onAvatarAction();
    }


    private void onAvatarAction() {
        if (App.currentUser != null) {
            // A user image path containing "uploads/df.png" sends the user to pick an avatar
            // before streaming.
            if (App.currentUser.getUserimg().contains("uploads/df.png")) {
                openAvatarPicker();
            } else {
                requestPermissionsThenOpen();
            }
        } else {
            if (App.currentUser == null) {
                String user_image = PrefsUtil.getString(getApplicationContext(), "user_image_url");
                // Without a current user, the stored image URL decides: empty or the default path
                // opens the picker.
                if (user_image.contains("uploads/df.png") || TextUtils.isEmpty(user_image)) {
                    openAvatarPicker();
                } else {
                    requestPermissionsThenOpen();
                }
            }
        }
    }

    //请求权限
    private void requestPermissionsThenOpen() {
        // When the permissions are held, streaming starts with location allowed; otherwise they
        // are requested and the outcome goes through onRequestPermissionsResult.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            openPushStream(true);
        } else {
            PermissionUtils.requestPermissions(this, 100, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so PermissionUtils can handle request code 100.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openAvatarPicker() {
        Intent intent = new Intent(this, ChoseHeadPortraitActivity.class);
        startActivity(intent);
    }


    /**
     * 开启推流
     *
     * @param isLocationAllowed 是否允许定位
     */
    private void openPushStream(boolean isLocationAllowed) {

        // An SDK type equal to IntConstants.agoraSdkType selects PushAgoraStreamActivity, otherwise
        // PushStreamActivity. The location flag travels as "userAgreeToLocate".
        boolean isFirstView = SdkLauncher.getSdkType() == IntConstants.agoraSdkType;
        Class streamActivity = PushStreamActivity.class;
        if (isFirstView) {
            streamActivity = PushAgoraStreamActivity.class;
        }
        Intent intent = new Intent(this, streamActivity);
        intent.putExtra("userAgreeToLocate", isLocationAllowed);
        startActivity(intent);
        // This pair animates the switch into the streaming screen, separate from this activity's
        // own exit animation.
        overridePendingTransition(R.anim.push_right_in_no_alph, R.anim.push_out_no_alpha);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy before onCreate reached the registration.
        if (busSubscription != null) {
            EventBus.getInstance().unregister("event_flow_has_new_data", busSubscription);
        }
    }
}
