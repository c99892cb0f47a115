package com.obvolio.radar.tv.ui.activity;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RecentActionEvent;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.flow.FlowHomeActivity;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.present.main.ShareCheckPresenter;
import com.obvolio.radar.tv.present.main.view.ShareCheckView;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.CheckUpdateData;
import com.obvolio.radar.tv.ui.activity.contacts.ContactActivity;
import com.obvolio.radar.tv.ui.activity.guide.GuideContainerView;
import com.obvolio.radar.tv.ui.activity.im.RecentContactFragment;
import com.obvolio.radar.tv.ui.fragment.DiscoverFragment;
import com.obvolio.radar.tv.ui.fragment.home.FeaturedFragment;
import com.obvolio.radar.tv.ui.fragment.me.MeHomeFragment;
import com.obvolio.radar.tv.ui.view.FrameWork.BinarySlidingView;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.ToastUtil2;

/**
 * The home screen: the featured streams, discover and chats tabs, the slide-in "me" panel, and
 * the buttons to the nearby, moments and contacts pages. On start it checks the login gift, the
 * email verify award, unread chats, the user's share picture and whether a newer version is out.
 * After sign-up the featured page draws its first-run guide in the layer over the home.
 */
public class MainActivity extends ImStatusActivity implements View.OnClickListener, QueueListener,
        ShareCheckView, GuideContainerView {

    /** App-wide IM online status: marks the app logged in to IM once the IM client is. */
    private static final Observer<StatusCode> ONLINE_OBSERVER = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            App.isImLoggedIn = status == StatusCode.LOGINED;
        }
    };

    private static final int TAB_FEATURED = 0;
    private static final int TAB_DISCOVER = 1;
    private static final int TAB_CHAT = 2;
    /** Each tab's index among the home pages, as the fragments read it: featured 3, chat 1. */
    private static final int[] PAGE_INDEXES = {3, 2, 1};

    private View[] tabViews;
    private View[] tabContainers;
    private View meHomeContainer;
    private FrameLayout guideContainer;
    private MeHomeFragment meHomeFragment;
    private Toast toast;
    private int currentTab = -1;
    private ShareCheckPresenter shareCheckPresenter;

    /** 508: a newer version is out; the dialog offers its link and stays up when the update is forced. */
    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 508 && !ActivityUtil.isActivityDead(MainActivity.this)) {
                final CheckUpdateData update = (CheckUpdateData) msg.obj;
                DialogUtil.showConfirmDialog(MainActivity.this, getString(R.string.main_update_title), update.getUrl(),
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl())));
                            }
                        }).setCancelable(!update.isForce());
            }
        }
    };

    /**
     * Watches (on) or stops watching the IM online status for the whole app.
     */
    public static void registerOnlineObserver(boolean on) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(ONLINE_OBSERVER, on);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabViews = new View[]{findViewById(R.id.main_tab_featured), findViewById(R.id.main_tab_discover),
                findViewById(R.id.main_tab_chat)};
        tabContainers = new View[]{findViewById(R.id.main_featured_container),
                findViewById(R.id.main_discover_container), findViewById(R.id.main_chat_container)};
        meHomeContainer = findViewById(R.id.me_home_container);
        guideContainer = (FrameLayout) findViewById(R.id.main_guide_container);
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.main_me).setOnClickListener(this);
        findViewById(R.id.main_nearby).setOnClickListener(this);
        findViewById(R.id.main_moments).setOnClickListener(this);
        findViewById(R.id.main_contacts).setOnClickListener(this);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.main_featured_container, new FeaturedFragment())
                    .add(R.id.main_discover_container, new DiscoverFragment())
                    .commitAllowingStateLoss();
            meHomeFragment = new MeHomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_chat_container, new RecentContactFragment())
                    .add(R.id.me_home_container, meHomeFragment)
                    .commitAllowingStateLoss();
            new UserInfoController(this, updateHandler).checkUpdate();
        } else {
            meHomeFragment = (MeHomeFragment) getSupportFragmentManager().findFragmentById(R.id.me_home_container);
        }
        selectTab(TAB_FEATURED);

        shareCheckPresenter = new ShareCheckPresenter(this);
        shareCheckPresenter.initSubscriptions();
        shareCheckPresenter.checkLoginState();
        shareCheckPresenter.loadVerifyInfo();
        shareCheckPresenter.checkShareImage(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        shareCheckPresenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shareCheckPresenter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        shareCheckPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        shareCheckPresenter.detach();
        super.onDestroy();
    }

    /** A login gift of 0 or more is shown; -1 means none. */
    @Override
    public void showLoginRetry(int loginRetry) {
        if (loginRetry >= 0 && !ActivityUtil.isActivityDead(this)) {
            ToastUtil2.createToast(this, getString(R.string.main_login_gift, loginRetry));
        }
    }

    @Override
    public void showVerifyAward(VerifyInfo.Data data) {
        if (!ActivityUtil.isActivityDead(this)) {
            ToastUtil2.createToast(this, getString(R.string.main_verify_award, data.getEmailAward()));
        }
    }

    /** 1: a chat has unread messages, marked on the chats tab. */
    @Override
    public void setEmailStatus(int emailStatus) {
        findViewById(R.id.main_chat_unread).setVisibility(emailStatus == 1 ? View.VISIBLE : View.GONE);
    }

    private void selectTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED", PAGE_INDEXES[tab]);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
            tabContainers[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
        Fragment platformTab = getFragmentManager().findFragmentById(
                tab == TAB_DISCOVER ? R.id.main_discover_container : R.id.main_featured_container);
        if (platformTab != null) {
            platformTab.setUserVisibleHint(tab != TAB_CHAT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_featured:
                selectTab(TAB_FEATURED);
                break;
            case R.id.main_tab_discover:
                selectTab(TAB_DISCOVER);
                break;
            case R.id.main_tab_chat:
                // a tap on the chat tab while it is shown opens the new-chat buttons
                EventBus.getInstance().post("tag_recent_action_click", new RecentActionEvent(v, PAGE_INDEXES[TAB_CHAT]));
                selectTab(TAB_CHAT);
                break;
            case R.id.main_me:
                meHomeContainer.setVisibility(View.VISIBLE);
                meHomeFragment.slideIn(meHomeContainer);
                break;
            case R.id.main_nearby:
                startActivity(new Intent(this, NearbyActivity.class));
                break;
            case R.id.main_moments:
                startActivity(new Intent(this, FlowHomeActivity.class));
                break;
            case R.id.main_contacts:
                ContactActivity.startContact(this);
                break;
            default:
                break;
        }
    }

    @Override
    public FrameLayout getContainer() {
        return guideContainer;
    }

    /** The home has no sliding panel nor moments pager (the chat and moments guides' targets). */
    @Override
    public BinarySlidingView getSlidingView() {
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    /** 2 while the featured page is in front, when its guide may show. */
    @Override
    public int getMode() {
        return currentTab == TAB_FEATURED && !meHomeFragment.getShown() ? 2 : 0;
    }

    /** The home screen stays; it is not dragged away like the pages above it. */
    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (meHomeFragment != null && meHomeFragment.getShown()) {
            meHomeFragment.slideOut(meHomeContainer);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onMessageShown(String message) {
        if (!ActivityUtil.isActivityDead(this)) {
            toast = ToastUtil2.createToast(this, message, true);
        }
    }

    @Override
    public void onQueueEmpty() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
