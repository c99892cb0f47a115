/*
 * Runs the launch screen: onCreate does one-time startup work, then asks for location and storage
 * permissions, and each permission outcome calls login() to pick the next screen. With a stored
 * token and a network connection, verifyToken checks the token with the server. A success saves
 * the returned user fields and calls enterApp, while an invalid or rejected token switches to the
 * logged-out layout with login and sign-up buttons. enterApp either opens the home screen with the
 * ad flag at once, or plays a two-stage logo zoom whose end opens home. Late callbacks check the
 * destroyed flag, and view changes from the network callback go through runOnUiThread or the
 * handler.
 */
package com.obvolio.radar.tv.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.obvolio.radar.tv.EnvSwitch;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.constants.DebugConfig;
import com.obvolio.radar.tv.constants.Sentinels;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.UidResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.filter.SensitiveWordLoader;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.common2.ActivatePresenter;
import com.obvolio.radar.tv.present.splash.repo.AdLocalRepository;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.login.data.LoginData;
import com.obvolio.radar.tv.service.login.parser.LoginDataParser;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.radar.tv.ui.activity.login.RegisterEmailPwdActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.LoginGiftUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SessionReset;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.permission.PermissionUtils2;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionDenied;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.obvolio.radar.tv.util.promotion.PromotionManager;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Splash extends Activity implements View.OnClickListener {
    private static long SPLASH_DELAY_MS = 3000L;
    FrameLayout rootLayout;
    ImageView logoView;
    ImageView decorationView;

    private LinearLayout loginSignLayout;

    private TextView loginButton;
    private TextView signUpButton;

    /**
     * Written in verifyToken when a response arrives, before the response is parsed.
     */
    private long tokenVerifiedTime;
    private long startTime;
    /**
     * Set in onDestroy. The handler and both network callbacks check it, so results that arrive
     * after the activity is gone do nothing.
     */
    private boolean destroyed = false;
    /**
     * onBackPressed reads this and ignores Back while the value is 1. The animator listener sets
     * it to 1 on start and 2 on end.
     */
    private int animationState = 0; // 0 未开始动画 1 动画中 2 动画结束

    private ActivatePresenter devicePresenter;
    private FlowApiManager flowApi;

    /**
     * Built during activity construction without a Looper argument, so it posts to the main
     * thread. verifyToken sends what 500 with the response code in obj. What 502 only shows a
     * toast when one of the two debug flags is on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }

            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    // obj is unboxed to int, so it must hold an Integer. That holds for the code
                    // verifyToken passes.
                    if (msg.obj != null && ((int) msg.obj) == ResponseCheckTransformer.CODE_TOKEN_INVALID) {
                        LogUtil.debug("debug_log", "Splash --> 清除Token");
                    }
                    break;
                case 502:
                    if (DebugConfig.debugNetworkError || DebugConfig.debugNetworkTip) {
                        ToastUtil.show(Splash.this, "network error");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT means the task already exists, so the
        // splash closes at once and skips all the startup work below.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        EnvSwitch.initEnv(this);

        trackAppOpen();

        setContentView(R.layout.splash);

        rootLayout = (FrameLayout) findViewById(R.id.root);
        logoView = (ImageView) findViewById(R.id.logo_splash);
        loginSignLayout = (LinearLayout) findViewById(R.id.splah_login_sign_layout);
        decorationView = (ImageView) findViewById(R.id.splash_decoration);
        loginButton = (TextView) findViewById(R.id.login_bt);
        signUpButton = (TextView) findViewById(R.id.sign_up_bt);

        if (PromotionManager.getCurrent() == null && PromotionManager.getPending() != null) {
        }

        decorationView.setVisibility(View.GONE);
        logoView.setVisibility(View.VISIBLE);

        // With a saved token, the login/sign-up row is hidden from the start, so it does not flash
        // before token verification decides the screen.
        if (!TextUtils.isEmpty(PrefsUtil.getString(this, "token"))) {
            loginSignLayout.setVisibility(View.GONE);
            decorationView.setVisibility(View.GONE);
        }

        bindClickListeners();

        // startTime is recorded here, after the layout is inflated and before the startup requests
        // are fired.
        startTime = System.currentTimeMillis();

        ServiceNavigator.init(getApplicationContext());

        LogUtil.debug("debug_log", "App-->加载敏感词");
        new SensitiveWordLoader(this);
        PromotionManager.load();

        // The activation report runs once per install. The flag is written right after the
        // subscriptions start, before any result is known.
        if (!PrefsUtil.getBoolean(this, "report_activate_device")) {
            devicePresenter = new ActivatePresenter();
            devicePresenter.initSubscriptions();
            PrefsUtil.putBoolean(this, "report_activate_device", true);
        }

        flowApi = new FlowApiManager();

        flowApi.getMutualFollowingList()
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseGsonResponse) o);
                    }

                    public void handleResponse(BaseGsonResponse<List<String>> response) {

                    }
                });

        // Starts the paged UID download at page 1; loadUidPage then asks for each following page
        // itself.
        loadUidPage(1);

        // verify_award is reset to 0 on every launch that gets past the brought-to-front check.
        PrefsUtil.putInt(this, "verify_award", 0);

        // Request code 1000 links this request to the three annotated methods below. All of them
        // call login(), so the flow continues whether the user grants, denies or blocks the
        // permissions.
        PermissionUtils2.requestPermissions4(this, 1000,
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        });
    }

    @OnMPermissionGranted(1000)
    public void onLocationPermissionGranted() {
        LogUtil.debug("debug_log", "Splash --> 定位权限许可");
        login();
    }

    @OnMPermissionDenied(1000)
    public void onLocationPermissionDenied() {
        LogUtil.debug("debug_log", "Splash --> 定位权限被拒绝");
        login();
    }

    @OnMPermissionNeverAskAgain(1000)
    public void onLocationPermissionNeverAskAgain() {
        LogUtil.debug("debug_log", "Splash --> 定位权限不再询问");
        login();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils2.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Fetches one page of UIDs and, when the server reports success and nowPage < totalPage,
     * requests nowPage + 1. With totalPage 3 this loads pages 1, 2 and 3 and then stops, because 3
     * < 3 is false. A page that is not a success ends the chain. Each subscription is handed to
     * flowApi via addSubscription.
     */
    private void loadUidPage(int pageNumber) {
        Subscription subscription = flowApi
                .getFollowingUids(String.valueOf(pageNumber))
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseGsonResponse) o);
                    }

                    public void handleResponse(BaseGsonResponse<UidResponse> response) {
                        if (response.isSuccess()) {
                            UidResponse uidResponse = response.getData();
                            if (uidResponse.getNowPage() < uidResponse.getTotalPage()) {
                                loadUidPage(uidResponse.getNowPage() + 1);
                            }
                        }
                    }
                });
        flowApi.addSubscription(subscription);
    }

    /**
     * Called once a permission answer arrives. A stored token leads to verification (online) or
     * straight into the app (offline). Without a token, the login buttons appear only when
     * DebugConfig.debugShowLogin is set; otherwise the logo screen is left as it is.
     */
    private void login() {
        LogUtil.debug("debug_log", "Splash --> 执行login()");

        if (!TextUtils.isEmpty(PrefsUtil.getString(this, "token"))) {
            loginSignLayout.setVisibility(View.GONE);
            decorationView.setVisibility(View.GONE);

            // With no network the stored token is not checked against the server; the app is
            // entered directly.
            if (NetworkState.isNetworkAvailable(getApplicationContext())) {
                verifyToken();
            }
            else {
                enterApp();
            }
        } else if (DebugConfig.debugShowLogin) { // 未登录显示登录按钮
            logoView.setVisibility(View.GONE);
            loginSignLayout.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundResource(R.drawable.icon_splash_unlogin_bg);
        }
    }
    
    /**
     * Zooms the logo so it ends up larger than the screen, then the end listener opens home. The
     * final scale is the larger of screen/logo for each axis plus 9. For example, a 1000x2000
     * screen with a 200x250 logo gives 5 and 8, so the scale is 17. A logo with zero width or
     * height uses 12 instead, which also avoids dividing by zero.
     */
    private void startSplashAnimation() {
        Point realSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(realSize);
        float ratio;
        if (logoView.getWidth() == 0 || logoView.getHeight() == 0) {
            ratio = 12f;
        } else {
            float xRatio = (realSize.x) / logoView.getWidth();
            float yRatio = (realSize.y) / logoView.getHeight();
            ratio = (xRatio > yRatio) ? (xRatio) : (yRatio);
            ratio += 9f;
            LogUtil.debug("debug_log", "startSplashAnimation: " + ratio);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // The first stage shrinks 1 to 0.8 over 350 ms with a bounce. The second grows 0.8 to
        // ratio over 167 ms linearly. playSequentially runs them one after the other.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f);
        PropertyValuesHolder scaleX2 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, ratio);
        PropertyValuesHolder scaleY2 = PropertyValuesHolder.ofFloat("scaleY", 0.8f, ratio);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(logoView, scaleX, scaleY).setDuration(350);
        objectAnimator1.setInterpolator(new BounceInterpolator());
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(logoView, scaleX2, scaleY2).setDuration(167);
        objectAnimator2.setInterpolator(new LinearInterpolator());
        animatorSet.playSequentially(objectAnimator1, objectAnimator2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            // On end, the splash finishes and the home screen opens with the ad flag false.
            // activity_hold is used as the enter transition so the zoom is not replaced by a
            // default slide.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationState = 2;
                finish();
                overridePendingTransition(R.anim.activity_hold, 0);
                ServiceNavigator.openHomeActivity(Splash.this, false); // 动画播放完成后再启动
                overridePendingTransition(R.anim.activity_hold, 0);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationState = 1;
            }
        });
        animatorSet.start();
    }

    /**
     * If AdLocalRepository reports an ad, the home screen opens at once with the ad flag true.
     * Otherwise it waits 350 ms and runs the logo animation. The animation reads the logo's
     * measured size, so when the logo has not been laid out yet, a global layout listener starts
     * it on the first layout pass and removes itself so it fires only once.
     */
    private void enterApp() {
        AdLocalRepository adLocalRepository = new AdLocalRepository();
        boolean hasAd = adLocalRepository.hasAd();

        if (!hasAd) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ViewCompat.isLaidOut(logoView)) {
                        startSplashAnimation();
                    } else {
                        logoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // removeOnGlobalLayoutListener exists only from API 16; older
                                // versions need the deprecated removeGlobalOnLayoutListener.
                                if (Build.VERSION.SDK_INT < 16) {
                                    logoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                else {
                                    logoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                startSplashAnimation();
                            }
                        });
                    }
                }
            }, 350);
        } else {
            ServiceNavigator.openHomeActivity(this, true);
            finish();
        }
    }

    /**
     * Sends the app-open event with the stored uid, which is empty before the first login. It runs
     * before setContentView, so it fires even if startup goes no further.
     */
    private void trackAppOpen() {
        LogUtil.info("debug_log", "Splash--> Adjust 统计 打开App事件");
        AdjustUtil.trackEvent(AdjustEventTokens.eventToken3, PrefsUtil.getString(getApplicationContext(), "uid"));
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
    }

    /**
     * Sends the stored token to the server. A network failure still enters the app through
     * runOnUiThread. A response with code 200 and state true refreshes the saved session and
     * enters the app. An invalid-token code clears the session, and any other code or a false
     * state shows the logged-out layout.
     */
    private void verifyToken() {
        NetRequestManager.loginWithToken(this, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (destroyed) {
                    return;
                }

                Log.e("debug_log", "Splash-->响应数据 tokenVerification:" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enterApp();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (destroyed) {
                    return;
                }

                String tokenVerification = response.body().string();
                // 响应中含有登录token，只记录长度
                LogUtil.debug("debug_log", "Splash-->Token验证登录成功 响应数据 tokenVerification:" + tokenVerification.length());

                final CodeResponseDataInfo codeResponseDataInfo = CodeResponseDataParser.parseCodeResponseData(tokenVerification);

                tokenVerifiedTime = System.currentTimeMillis();

                // An unparseable body returns here without any UI change, so the logo screen stays
                // as it is.
                if (codeResponseDataInfo == null) {
                    return;
                }

                switch (codeResponseDataInfo.getCode()) {
                    case 200:
                        // Code 200 with state false is treated as logged out. Code 200 with an
                        // empty data string changes nothing.
                        if (codeResponseDataInfo.isState()) {

                            String data = codeResponseDataInfo.getData();

                            if (!TextUtils.isEmpty(data)) {
                                LoginData loginData = LoginDataParser.parse(data);

                                // Overwrites the saved session fields with the server's values, so
                                // the token may be replaced by a fresh one.
                                PrefsUtil.putString(getApplicationContext(), "token", loginData.getToken());
                                PrefsUtil.putString(getApplicationContext(), "uid", loginData.getUid());
                                PrefsUtil.putString(getApplicationContext(), "user_name", loginData.getName());
                                PrefsUtil.putString(getApplicationContext(), "user_email", loginData.getEmail());
                                PrefsUtil.putString(getApplicationContext(), "user_image_url", loginData.getImageUrl());

                                LoginGiftUtil.saveLoginGift(Splash.this, loginData);

                                SdkLauncher.prefetchChooseSdk();
                                SdkLauncher.prefetchSdkSwitch();

                                AdjustUtil.trackEvent(AdjustEventTokens.eventToken2, loginData.getUid());
                                Answers.getInstance().logLogin(new LoginEvent().putMethod("Token Login").putSuccess(true));

                                TenjinUtil.trackLoginEmail(Splash.this);

                                ServiceNavigator.startGetUserInfo(Splash.this.getApplication());

                                // The IM token update service is started only when the IM client
                                // is not logged in and either the saved IM account or the saved IM
                                // token is empty.
                                StatusCode imStatusCode = NIMClient.getStatus();
                                String imAccount = PrefsUtil.getString(getApplicationContext(), "im_account");
                                String imToken = PrefsUtil.getString(getApplicationContext(), "im_token");
                                if (imStatusCode != StatusCode.LOGINED && (TextUtils.isEmpty(imAccount) || TextUtils.isEmpty(imToken))) {
                                    Intent intent = new Intent();
                                    intent.setClass(Splash.this, RadarService.class);
                                    intent.setAction("com.obvolio.radar.tv.action_update_im_token");
                                    startService(intent);
                                }

                                enterApp();
                            }
                        } else {
                            showUnloginUi();
                        }
                        break;
                    // Message 500 only logs. The session is cleared before the logged-out layout
                    // is shown, so a later launch starts without the rejected token.
                    case ResponseCheckTransformer.CODE_TOKEN_INVALID:
                        handler.obtainMessage(500, codeResponseDataInfo.getCode()).sendToTarget();
                        clearLoginState();
                        showUnloginUi();
                        break;
                    default:
                        showUnloginUi();
                        break;
                }
            }
        });
    }

    private void clearLoginState() {
        SessionReset.clearSession(this);
    }

    /**
     * The view changes are posted to the main-thread handler because this is called from the
     * network callback.
     */
    private void showUnloginUi() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                logoView.setVisibility(View.GONE);
                loginSignLayout.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(R.drawable.icon_splash_unlogin_bg);
            }
        });
    }

    /**
     * The login and sign-up screens are started with request codes 100 and 101, which
     * onActivityResult checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_bt:
                startActivityForResult(new Intent(this, LoginActivity.class), 100);
                break;
            case R.id.sign_up_bt:
                startActivityForResult(new Intent(this, RegisterEmailPwdActivity.class), 101);
                break;
            default:
                break;
        }
    }

    /**
     * The splash closes only when the login or sign-up screen returns Sentinels.noValue as its
     * result; any other result leaves the splash showing its buttons.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: case 101: // 登录或注册
                if (resultCode == Sentinels.noValue) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        EnvSwitch.removeActivity(this);
    }

    /**
     * Back is ignored only while the logo animation runs (state 1). Before the animation starts or
     * after it ends, Back closes the splash.
     */
    @Override
    public void onBackPressed() {
        if (animationState != 1) {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Wraps the base context with Calligraphy so the font settings from layouts apply to this
     * activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
