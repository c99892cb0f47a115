/*
 * Runs the moments home screen, which slides in from the right and closes with a matching
 * slide-out. onCreate sets up the toolbar and adds a MomentContainerFragment on a fresh start
 * only. In the toolbar, the avatar opens a slide-in menu fragment, two icons post event-bus tags
 * for the moment fragments, and one icon opens search. The close icon and a rightward swipe,
 * caught in dispatchTouchEvent, both end in finish(). As a QueueListener it shows a toast for each
 * queued message and cancels the latest one when the queue drains.
 */
package com.obvolio.radar.tv.flow;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.ui.activity.BasePartnerActivity;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.ui.activity.HomeSearchActivity;
import com.obvolio.radar.tv.ui.fragment.me.MeHomeFragment;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.widget.FitSystemRelativeLayout;

public class FlowHomeActivity extends BasePartnerActivity implements QueueListener {

    /**
     * Point of the last ACTION_DOWN, compared with the ACTION_UP point to detect a swipe.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * Menu fragment, filled on the first avatar tap, either newly added or taken from the fragment
     * manager after recreation.
     */
    private MeHomeFragment menuFragment;
    private View contentView;
    /**
     * Latest toast from onMessageShown; only this one is cancelled when the queue empties.
     */
    private Toast toast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enter animation slides in from the right; finish() pairs it with the slide-right-out
        // exit.
        overridePendingTransition(R.anim.slide_right_in, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_home);
        // the moments home keeps the notice poll (red dot, notice list) running
        startService(new Intent(this, com.obvolio.radar.tv.flow.flow.notice.FlowNoticeService.class));

        contentView = findViewById(R.id.fl_content);

        ((FitSystemRelativeLayout) findViewById(R.id.activity_flow_root))
                .setFitSystemWindowsListener(new FitSystemRelativeLayout.FitSystemWindowsListener() {
                    @Override
                    public void onFitSystemWindows(Rect insets) {
                        // Only on KitKat is the top system inset applied, as top padding on the
                        // content view, keeping the other three paddings; other versions ignore
                        // these insets here.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            contentView.setPadding(contentView.getPaddingLeft(), insets.top, contentView.getPaddingRight(), contentView.getPaddingBottom());
                        }
                    }
                });


        // The avatar's red dot is hidden once the per-user flag "tool_bar_red_dot_<uid>" is true,
        // which the avatar click sets.
        ImageView homeDot = (ImageView) findViewById(R.id.toolbar_home_red_dot);
        final String uid = PrefsUtil.getString(this, "uid");
        boolean isRead = PrefsUtil.getBoolean(this, "tool_bar_red_dot_" + uid);
        if (isRead) {
            homeDot.setVisibility(View.GONE);
        } else {
            homeDot.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.fl_toolbar).setBackgroundColor(Color.TRANSPARENT);

        ImageView flowHome = (ImageView) findViewById(R.id.more);
        flowHome.setVisibility(View.VISIBLE);
        flowHome.setImageResource(R.drawable.ic_home_flow);
        flowHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //换显示类型
                EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHANGE_TYPE", v);
            }
        });
        ImageView leftIcon = (ImageView) findViewById(R.id.left_icon);
        // The avatar image loads only when App.currentUser is set, cropped to a circle and cached
        // on disk.
        if (App.currentUser != null) {
            Glide.with(FlowHomeActivity.this.getApplication())
                    .load(App.currentUser.getUserimg())
                    .placeholder(R.drawable.bg_user_imge_circle)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleCropTransformation(FlowHomeActivity.this.getApplication())).dontAnimate().into(leftIcon);
        }
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap marks the dot read through both an event and the per-user preference
                // before showing the menu.
                EventBus.getInstance().post("event_user_image_red_dot", true);
                PrefsUtil.putBoolean(FlowHomeActivity.this, "tool_bar_red_dot_" + uid, true);
                FragmentManager fragmentManager = FlowHomeActivity.this.getSupportFragmentManager();
                // If R.id.menu is empty, a new fragment is added with commitNow, which runs the
                // transaction before setShown(true) is called. A fragment restored after
                // recreation is adopted and slid in instead. Later taps slide in the cached one.
                if (menuFragment == null) {
                    Fragment menu = fragmentManager.findFragmentById(R.id.menu);
                    if (menu == null) {
                        menuFragment = new MeHomeFragment();
                        fragmentManager.beginTransaction().add(R.id.menu, menuFragment).commitNowAllowingStateLoss();
                        menuFragment.setShown(true);
                    } else {
                        menuFragment = (MeHomeFragment) menu;
                        menuFragment.slideIn(null);
                    }
                } else {
                    menuFragment.slideIn(null);
                }
            }
        });

        this.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSearchActivity.start(FlowHomeActivity.this, v, 1);
            }
        });

        // Added on a fresh start only; on recreation the fragment manager restores the existing
        // container, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            MomentContainerFragment containerFragment = new MomentContainerFragment();
            Bundle arguments = containerFragment.buildArguments(true);
            containerFragment.setArguments(arguments);
            addFragment(R.id.fragmentContainer, containerFragment);
        }

        findViewById(R.id.iv_send_flow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHOOSE_PHOTO", v);
            }
        });

        findViewById(R.id.iv_open_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watches touches without consuming them; every path except the right swipe passes the
        // original event on.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float touchUpX = ev.getX();
                float touchUpY = ev.getY();

                float offsetX = Math.abs(touchUpX - touchDownX);
                float offsetY = Math.abs(touchUpY - touchDownY);

                // A close needs horizontal travel over twice the vertical travel and over a fifth
                // of the screen width. Example: 1080 px wide gives 216; down (100,500), up
                // (400,560) gives 300 > 120 and 300 > 216, rightward, so the screen finishes.
                if (offsetX > offsetY * 2 && offsetX > ScreenUtils
                        .getScreenWidth(this) / 5) {
                    if (touchUpX > touchDownX) {//right
                        finish();
                        // A copy is dispatched as ACTION_CANCEL in place of the UP, so children
                        // end their gesture instead of treating it as a release; the copy is
                        // recycled afterwards.
                        MotionEvent event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        boolean res = super.dispatchTouchEvent(event);
                        event.recycle();
                        return res;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish(), so every close path plays the
        // slide-right-out.
        this.overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    public void onMessageShown(String msg) {
        // A toast is created only while the activity is alive; each message replaces the stored
        // reference.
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
}
