/*
 * Shows one user's flow page: the uid from the intent goes into a FlowPageFragment, and the user's
 * info is fetched through UserInfoController, which answers with Handler messages. The handler
 * puts the name in the title, shows the settings icon only on the user's own page, retries failed
 * fetches after a delay and passes follow changes to the fragment. A bus subscription records
 * whether the flow is hidden, and the settings screen for other users gets that value. onCreate
 * reads the uid before setting up the fragment, which needs it in its arguments.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.bus.ControlFlowVisibility;
import com.obvolio.radar.tv.partner.ui.view.BaseView;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class FlowPageActivity extends BaseActivity implements View.OnClickListener, BaseView, QueueListener {

    /**
     * Tag under which the fragment is added.
     */
    private static final String FRAGMENT_TAG = FlowPageFragment.class.getName();
    private String uid;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView titleView;
    private FlowPageFragment fragment;
    private TextView tipsView;
    private View rootContainer;
    private AppBarLayout appBar;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private UserInfoBean userInfo;
    private boolean isFollowed;
    private Handler handler;

    private Observable<ControlFlowVisibility> busSubscription;
    private int visibilityState = -1;
    private int loadState = 0;
    private int followState = 0;
    /**
     * Stays -1 until a bus event or setVisibility sets it; events set 1 when hidden and 0
     * otherwise. Passed as is to FlowSettingsActivity.
     */
    private int visibility = -1;
    private RelativeLayout progressLayout;
    private UserInfoController userInfoPresenter;
    /**
     * Grows with each failed fetch and picks the delay before the next one.
     */
    private int retryCount = 0;
    /**
     * Same value as the refetch message the handler sends to itself.
     */
    private final int loadUserMessage = 10012;

    public static Intent newIntent(Context context, String uid) {
        Intent intent = new Intent(context, FlowPageActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }
    /**
     * 将用户的基础信息放到Intent。
     */
    public static Intent putUserExtras(Intent intent, String userImg, String name, String signature, int level) {
        // This activity itself reads only the uid extra.
        intent.putExtra("userImg", userImg);
        intent.putExtra("userName", name);
        intent.putExtra("userLevel", level);
        intent.putExtra("signature", signature);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_page);
        readIntentUid();
        bindViews();
        setupFragment(savedInstanceState);
        bindClickListeners();
        setBusListening(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs once per instance, since the controller stays set until onDestroy; without a uid
        // nothing is fetched.
        if(userInfoPresenter == null && !TextUtils.isEmpty(uid)) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // A fetch error counts a retry and schedules message 10012, which fetches
                        // again.
                        case -3424:
                            retryCount++;
                            sendEmptyMessageDelayed(10012, retryDelay(retryCount));
                            LogUtil.debug("debug_log", "handleMessage: MessageConstants.MSG_GET_USER_INFO_ERROR");
                            break;
                        case 342:
                            // Only a successful result that carries user info is shown; other
                            // results are ignored.
                            if (msg.obj != null && msg.obj instanceof UserInfoData) {
                                UserInfoData data = (UserInfoData) msg.obj;
                                UserInfoBean bean = data.getUserInfo();
                                if (data.isState() && bean != null) {
                                    showUserInfo(bean);
                                }
                            }
                            break;
                        case 10012:
                            // The null check stops a delayed refetch once onDestroy has dropped
                            // the controller.
                            if (userInfoPresenter != null) {
                                userInfoPresenter.fetchUserInfoPaged(uid, 1, 1);
                            }
                            break;
                        case 500:{
                            // Failures retry only while no user info has been shown.
                            if(userInfo == null){
                                retryCount++;
                                sendEmptyMessageDelayed(10012, retryDelay(retryCount));
                            }
                            LogUtil.debug("debug_log", "handleMessage: MessageConstants.MSG_CODE_FAILURE");
                        }
                            break;
                        case 348:
                            // Messages 348 and 349 set the follow flag to 1 or 0, followState to 4
                            // or 3, and tell the fragment; both use userInfo and fragment as
                            // already set.
                            userInfo.setIsFollow(1);
                            followState = 4;
                            fragment.setSelf(true);

                            break;
                        case 349:
                            userInfo.setIsFollow(0);
                            followState = 3;
                            fragment.setSelf(false);
                            break;
                    }
                }

                // 重试次数越多，等待越久
                private long retryDelay(int retryCount) {
                    // Retry 3 waits 2000 ms and retry 4 waits 2500 ms; every other count,
                    // including 1, 2 and 5 onward, waits 1000 ms.
                    int delay = 1000;
                    switch (retryCount) {
                        case 3:
                            delay = 2000;
                            break;
                        case 4:
                            delay = 2500;
                            break;
                    }
                    return delay;
                }
            };
            userInfoPresenter = new UserInfoController(this, handler);
            userInfoPresenter.fetchUserInfoPaged(uid, 1, 1);
        }
    }

    private void setBusListening(boolean isListen) {
        if (isListen) {
            // Registers only once; events are handled on the main thread and set visibility.
            if (busSubscription == null) {
                busSubscription = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.CONTROL_FLOW_VISIBILITY");
                busSubscription.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleVisibility((ControlFlowVisibility) o);
                            }

                            public void handleVisibility(ControlFlowVisibility isHide) {
                                visibility = isHide.isHide ? 1 : 0;
                            }
                        });
            }
        } else {
            if (busSubscription != null) {
                // Unregisters the same observable that was registered above.
                EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.CONTROL_FLOW_VISIBILITY", busSubscription);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes a pending refetch so none is queued after destroy.
            handler.removeMessages(10012);
        }
        userInfoPresenter = null;
        setBusListening(false);
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    private void readIntentUid() {
        uid = getIntent().getStringExtra("uid");
        // Also asks UserInfoCache for this uid, with no callback.
        UserInfoCache.getInstance().fetchUserInfo(uid, null);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.text_center);
        titleView.setVisibility(View.VISIBLE);
        leftIcon = (ImageView) findViewById(R.id.icon_left);
        rightIcon = (ImageView) findViewById(R.id.icon_right);
        appBar = (AppBarLayout) findViewById(R.id.main_appbar);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.main_collapsing);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);

        tipsView = (TextView) findViewById(R.id.tv_flow_tips);
        rootContainer = findViewById(R.id.root_container);
    }

    private void bindClickListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    private void showUserInfo(UserInfoBean bean) {
        userInfo = bean;
        isFollowed = bean.getIsFollow() == 1;

        // The settings icon is only shown on the current user's own page.
        if (TextUtils.equals(bean.getUid(), App.getCurrentUid())) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(bean.getName());

        if (fragment != null) {
            fragment.setSelf(bean.getIsFollow() == 1);
        }

    }

    private void setupFragment(Bundle savedInstanceState) {
        // A fresh start adds a new fragment with the uid; after recreation the fragment manager
        // has restored it, so the field is pointed at that instance instead of adding a second
        // one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = new FlowPageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            fragment.setArguments(bundle);
            transaction.add(R.id.fragment_container, fragment, FRAGMENT_TAG);
            transaction.commit();
        } else {
            fragment = (FlowPageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return true;
    }

    private void onSettingsClick() {
        // On the user's own page (uid matches the stored uid) a one-item list offers the notices
        // screen. Otherwise the settings screen opens with sex, name and visibility, using 0 and
        // an empty name until user info has loaded.
        if (uid.equals(PrefsUtil.getString(getApplicationContext(), "uid"))) {//是自己
            String[] items = {getString(R.string.flow_page_content)};
            DialogUtil.showListDialog(this, null, items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openNotices();
                    dialog.dismiss();
                }
            });
        } else {
            startActivity(FlowSettingsActivity.createIntentWithExcludeFlow(this, uid,
                    userInfo != null ? userInfo.getSex() : 0,
                    visibility, userInfo != null ? userInfo.getName() : ""));
        }
    }

    private void openNotices() {
        Intent intent = new Intent(this, FlowNoticeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_right:
                onSettingsClick();
                break;
        }
    }

    @Override
    public void showLoading() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {

    }

    @Override
    public void hideLoadError() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onMessageShown(String message) {
        ToastUtil2.createToast(this, message, true);
    }

    @Override
    public void onQueueEmpty() {

    }
}
