/*
 * Settings screen that routes each row click to another screen or action. The rows cover
 * notifications, invites, cache clearing, region, blocked and muted users, logout, password and
 * privacy. Work that finishes off the click path reports back through one Handler: the
 * CacheCleaner size callback and a successful Twitter login both post messages, and the handler
 * updates the label or starts the share. A hidden environment dialog saves the chosen server
 * environment, rebuilds the cached API clients and clears local tables and the session. It then
 * restarts the app at Splash and reconnects the push connection. The envChanged flag tells
 * onDestroy whether to leave the activity list alone.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.EnvSwitch;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.DebugConfig;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.net.ApiClient;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.partner.api.PartnerApiClient;
import com.obvolio.radar.tv.service.iab.config.IabUrls;
import com.obvolio.radar.tv.service.share.SocialLauncher;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.activity.me.CountrySelectActivity;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.CacheCleaner;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.SessionReset;
import com.jalrino.socket.push.MinaPushLongConnManager;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.sql.SQLException;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private NavigationView navigationView;
    /**
     * Only the handler's message 115 dismisses this dialog, and only if it is not null.
     */
    private TwoButtonDialog loadingDialog;

    private TextView cacheSizeView;
    private View inviteFacebookView;
    private View inviteTwitterView;
    private View clearCacheView;
    private View regionView;
    private TextView logoutView;
    private View aboutView;

    /**
     * Created on the first Twitter invite and reused afterwards.
     */
    private SocialLauncher socialLauncher;

    public final int MSG_CACHE_SIZE = 181;
    public final int MSG_SHARE_TWITTER = 182;

    private CacheCleaner cacheManager = null;
    /**
     * Holds the button from the latest Twitter attempt so onActivityResult can hand it the login
     * result.
     */
    TwitterLoginButton twitterLoginButton = null;
    private View changePasswordView;
    private View privacyView;
    private View blockUserView;
    private View mutedUserView;

    /**
     * Created on the main thread when the activity is constructed, so messages posted from other
     * callbacks are handled there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 115:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    break;
                // An empty or null size string is shown as "(0M)".
                case MSG_CACHE_SIZE:
                    String size = (String) msg.obj;
                    if (!TextUtils.isEmpty(size)) {
                        cacheSizeView.setText("(" + size + ")");
                    } else {
                        cacheSizeView.setText("(0M)");
                    }
                    break;
                case MSG_SHARE_TWITTER:
                    shareTwitterImage();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        initCacheManager();
    }

    /**
     * Builds the cleaner only once. It uses the application context rather than the activity, and
     * its size callback is forwarded through the handler.
     */
    private void initCacheManager() {
        if (cacheManager == null) {
            cacheManager = new CacheCleaner(getApplicationContext(),
                    new CacheCleaner.CacheSizeListener() {

                        @Override
                        public void onCacheSizeComputed(String sizeStr) {
                            handler.obtainMessage(MSG_CACHE_SIZE, sizeStr).sendToTarget();
                        }
                    });
        }

    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.me_settings));
        cacheSizeView = (TextView) findViewById(R.id.setting_cache_size);
        inviteFacebookView = findViewById(R.id.invite_facebook);
        inviteTwitterView = findViewById(R.id.invite_twitter);
        clearCacheView = findViewById(R.id.clear_cache);
        blockUserView = findViewById(R.id.block_user);
        mutedUserView = findViewById(R.id.muted_user);
        regionView = findViewById(R.id.region);
        logoutView = (TextView) findViewById(R.id.tv_logout);
        aboutView = findViewById(R.id.settings_about);
        changePasswordView = findViewById(R.id.settings_change_password);
        privacyView = findViewById(R.id.ll_privacy);

        inviteFacebookView.setOnClickListener(this);
        inviteTwitterView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        blockUserView.setOnClickListener(this);
        mutedUserView.setOnClickListener(this);
        regionView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        findViewById(R.id.ll_notification).setOnClickListener(this);

        // Hides the environment switch row.
        findViewById(R.id.ll_switch_environment).setVisibility(View.GONE);
        updateTitle();
    }

    private void updateTitle() {
        navigationView.setTitle(getResources().getString(R.string.me_settings));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_notification:
                startActivity(new Intent(this, NotificationsActivity.class));
                break;
            case R.id.invite_facebook:
                inviteFacebook();
                break;
            case R.id.invite_twitter:
                loginTwitterAndShare();
                break;
            case R.id.settings_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.clear_cache:
                clearCache();
                break;
            case R.id.region:
                openRegion();
                break;
            case R.id.block_user:
                startActivity(new Intent(this, BlockUserActivity.class));
                break;
            case R.id.muted_user:
                startActivity(new Intent(this, MutedUserActivity.class));
                break;
            case R.id.tv_logout:
                confirmLogout();
                break;
            case R.id.settings_change_password:
                startActivity(new Intent(this, PasswordActivity.class));
                break;
            case R.id.ll_privacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
        }
    }

    /**
     * OK runs logout before dismissing the dialog. Cancel only dismisses it.
     */
    private void confirmLogout() {
        DialogUtil.showTwoButtonDialog(this, getString(R.string.logout_dialog_message), null, getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                        dialog.dismiss();
                    }
                }, "Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void loginTwitterAndShare() {
        if (socialLauncher == null) {
            socialLauncher = new SocialLauncher(this);
        }
        // A new button is made on each attempt and carries the callback below. A successful login
        // posts MSG_SHARE_TWITTER, so the share happens through the handler.
        twitterLoginButton = new TwitterLoginButton(this);
        twitterLoginButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                handler.obtainMessage(MSG_SHARE_TWITTER).sendToTarget();
            }

            @Override
            public void failure(TwitterException exception) {
            }
        });
        // With no active session the button's click starts the login flow, whose result comes back
        // through onActivityResult. With a session already present, the share starts at once.
        if (TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
            twitterLoginButton.performClick();
        } else {
            shareTwitterImage();
        }
    }

    /**
     * Assumes socialLauncher was already created by loginTwitterAndShare, the only caller that
     * runs before it.
     */
    private void shareTwitterImage() {
        Uri imageUri = Uri.parse("http://cdn.streamapp.example/uploads/Twitter.png");
        socialLauncher.shareToTwitterComposer(imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Twitter login only finishes if its activity result is passed on to the same button
        // that started it.
        if (twitterLoginButton != null) twitterLoginButton.onActivityResult(requestCode, resultCode, data);
    }

    private void inviteFacebook() {
        // When the invite dialog cannot be shown, the click does nothing.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(" https://fb.me/YOUR_APP_LINK_ID")
                    .setPreviewImageUrl("http://cdn.streamapp.example/uploads/FB.png").build();
            AppInviteDialog.show(this, content);
        }
    }

    private void openRegion() {
        startActivity(new Intent(this, CountrySelectActivity.class));
    }

    /**
     * The label is set to "(0M)" right away instead of waiting for a new size from the cleaner.
     */
    private void clearCache() {
        cacheManager.clearCache();
        cacheSizeView.setText("(0M)");
    }

    public void updateClick(View v) {
        openMarket();
    }

    /**
     * 打开应用商店
     */
    public void openMarket() {
        String packageName = getPackageName();
        // Tries the market: scheme first. If no installed app handles it,
        // ActivityNotFoundException sends the user to the store's web page.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // 如果没安装market则调用该方法
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    EnvSwitchDialog envDialog;

    public void switchClick(View v) {
        // Opens a new dialog only when none exists or the last one is closed, so repeated taps do
        // not stack dialogs.
        if (envDialog == null || !envDialog.isShowing()) {
            envDialog = new EnvSwitchDialog(this, R.style.dialog);
            envDialog.show();
        }
    }

    /**
     * Set by switchEnvironment so that onDestroy skips EnvSwitch.clearActivities after an
     * environment change.
     */
    private boolean envChanged = false;

    private void switchEnvironment(int env) {
        envChanged = true;
        Log.d("env", "env switcher : " + env);
        // Values 1 to 3 pass through and anything else becomes 1. For example, 5 is saved and
        // applied as 1.
        switch (env) {
            case 1:
            case 2:
            case 3:
                break;
            default:
                env = 1;
                break;
        }
        // The value is saved and also made current before the server URLs are chosen again, so the
        // next line picks the new environment's URLs.
        EnvSwitch.saveEnv(this, env);
        EnvSwitch.setEnv(env);
        NetRequestManager.selectServerUrls();

        // Each cached client or URL set is reset after the URLs change, so it is rebuilt against
        // the new servers.
        IabUrls.refreshUrls();
        ObvoLioApi.ApiFactory.clearInstance();
        FlowApiManager.resetApi();
        ApiClient.resetRetrofit();
        PartnerApiClient.resetApi();
        FlowDbHelper dbHelper = FlowDbHelper.getInstance(this);
        // Local tables are emptied so data from the old environment is not kept. A SQLException is
        // only logged, and the helper is closed either way.
        try {
            dbHelper.clearAllTables();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
        // 会话清理
        SessionReset.clearSession(this);
        // Splash is started before this screen and all others are finished, so the app restarts
        // from its entry screen.
        startActivity(new Intent(this, Splash.class));
        finish();
        // Closes and reopens the push connection so it reconnects after the environment change.
        MinaPushLongConnManager.getInstance(App.getAppContext()).closeConnect();
        MinaPushLongConnManager.getInstance(App.getAppContext()).createConnect();
        EnvSwitch.finishAllActivities();
    }

    /**
     * Only clears the two debug flags. Servers, clients and stored data are left unchanged, and
     * the next environment dialog then highlights the publish option.
     */
    public void switchOfficialClick(View v) {
        DebugConfig.isTestEnv = false;
        DebugConfig.isPreviewEnv = false;
    }

    /**
     * Three-option picker that calls switchEnvironment with 1 for test, 2 for pre-publish and 3
     * for publish.
     */
    private class EnvSwitchDialog extends Dialog implements View.OnClickListener {
        private TextView testEnvView;
        private TextView preVersionEnvView;
        private TextView publishEnvView;

        protected EnvSwitchDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        private void initEnvViews(Context context) {
            View contentView = View.inflate(context, R.layout.dialog_pick_env, null);
            testEnvView = (TextView) contentView.findViewById(R.id.env_test);
            preVersionEnvView = (TextView) contentView.findViewById(R.id.env_pre_publish);
            publishEnvView = (TextView) contentView.findViewById(R.id.env_publish);

            // Highlights the current environment in green. The test flag is checked before the
            // preview flag, and publish is highlighted when neither is set.
            if (DebugConfig.isTestEnv) {
                testEnvView.setTextColor(context.getResources().getColor(R.color.green));
            } else if (DebugConfig.isPreviewEnv) {
                preVersionEnvView.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                publishEnvView.setTextColor(context.getResources().getColor(R.color.green));
            }

            testEnvView.setOnClickListener(this);
            preVersionEnvView.setOnClickListener(this);
            publishEnvView.setOnClickListener(this);
            setContentView(contentView);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initEnvViews(getContext());
        }

        @Override
        public void onClick(View v) {
            // Dismisses first, because switchEnvironment finishes the activity that owns this
            // dialog.
            dismiss();
            if (v.getId() == testEnvView.getId()) {
                switchEnvironment(1);
            } else if (v.getId() == preVersionEnvView.getId()) {
                switchEnvironment(2);
            } else if (v.getId() == publishEnvView.getId()) {
                switchEnvironment(3);
            }
        }

    }

    /**
     * Starts Splash, finishes every tracked activity, clears the session and then finishes this
     * screen.
     */
    private void logout() {
        startActivity(new Intent(this, Splash.class));
        EnvSwitch.finishAllActivities();
        SessionReset.clearSession(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After an environment switch the activity list was already handled by
        // finishAllActivities, so it is not cleared again here.
        if (!envChanged) {
            EnvSwitch.clearActivities();
        }
        // Drops any pending cache-size or Twitter-share messages so none run after the views are
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

}
