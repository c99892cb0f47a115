/*
 * Shared base for the app's screens. It registers each instance with EnvSwitch on create and
 * removes it on destroy, wraps the context for Calligraphy fonts, and connects the Tenjin SDK on
 * every resume. On Lollipop and later, unless a subclass returns false from isEnableSwipeBack,
 * onPostCreate moves the window content into a swipe-back layout. That layout's callbacks switch
 * window translucency and finish the activity when it is swiped fully away. It also answers auth
 * errors by clearing the session and opening TokenAndNetworkActivity, and offers toast tips and a
 * tip view that findView binds.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.EnvSwitch;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.AuthErrorListener;
import com.obvolio.radar.tv.util.KeyboardUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.SessionReset;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.tenjin.android.TenjinSDK;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity implements AuthErrorListener, SwipeBackLayout.SwipeListener {

    public static final String EXITACTION = "action.exit";
    private static final String TAG = "BaseActivity";
    private TextView tipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EnvSwitch.addActivity(this);
    }

    public void findView() {
        tipTv = (TextView) findViewById(R.id.tips_activity);
    }

    protected void hideSoftboard() {
        KeyboardUtil.hideSoftKeyboard(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Swipe-back is on by default; a subclass turns it off by overriding isEnableSwipeBack to
        // return false.
        boolean canBeDragged = isEnableSwipeBack() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (canBeDragged) {
            // Wrap the window content in a swipe-back layout
            SwipeBackLayout rootView = (SwipeBackLayout) LayoutInflater.from(this)
                    .inflate(R.layout.swipeback_layout, (ViewGroup) getWindow().getDecorView(), false);

            int windowBgResId = 0;
            // Reads the theme's windowBackground resource, so that background can be moved onto
            // the content view once the window itself is made transparent.
            final TypedArray a = getTheme().obtainStyledAttributes(new int[]{
                    android.R.attr.windowBackground
            });

            windowBgResId = a.getResourceId(0, 0);
            // A TypedArray has to be recycled once the value has been read.
            a.recycle();

            rootView.setEnableGesture(true);
            rootView.addSwipeListener(this);
            // The drag edge is one sixteenth of the screen width: for example, 1080 / 16 = 67.5,
            // cast to 67 px.
            rootView.setEdgeSize((int) (ScreenUtils.getScreenWidth(this) / 16F));
            // A transparent window lets whatever lies below show through while swiping, and the
            // original background now sits on the content view.
            getWindow().setBackgroundDrawableResource(R.color.transparent);

            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
            decorChild.setBackgroundResource(windowBgResId);
            // The content view must be taken out of the decor view before it is added to the swipe
            // layout, because a view can have only one parent.
            decorView.removeView(decorChild);
            rootView.addView(decorChild);
            decorView.addView(rootView);
        }
    }

    @Override
    public void onScrollStateChange(int state, float scrollPercent) {
        // State 0 turns translucency off and state 1 turns it on; any other state leaves the
        // window unchanged.
        if (state == 0) {
            me.imid.swipebacklayout.lib.Utils.convertActivityFromTranslucent(this);
        } else if (1 == state) {
            me.imid.swipebacklayout.lib.Utils.convertActivityToTranslucent(this);
        }
    }

    @Override
    public void onEdgeTouch(int edgeFlag) {
    }

    @Override
    public void onScrollOverThreshold() {
    }

    @Override
    public void onScrollPercentFull() {
        // Passing 0, 0 skips the exit animation, because the swipe has already moved the content
        // off screen.
        overridePendingTransition(0, 0);
        finish();
    }

    public boolean isEnableSwipeBack() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TenjinSDK.getInstance(this, "<TENJIN_API_KEY>").connect();
    }

    /**
     * The message is shown as a toast; when it is over (a short toast, 2 s) the handler gets
     * message 100000, which ends the tip.
     */
    public void showTips(String msg, Handler handler) {
        LogUtil.debug("debug_log",TAG+"--》 显示消息="+msg+" handler="+handler);
         ToastUtil2.createToast(this, msg,true);
        // The handler is used without a null check, so callers must pass one.
        handler.sendEmptyMessageDelayed(100000, 2000);
    }

    /**
     * Does nothing unless findView has run and the layout has a tips_activity view.
     */
    public void hideTip() {
        LogUtil.debug("debug_log",TAG+"--》 hideTip");
        if (tipTv != null) {
            LogUtil.debug("debug_log",TAG+"--》 hideTip -->");
            tipTv.setVisibility(View.GONE);
            tipTv.setText("");
        }

    }

    @Override
    public void onAuthError() {
        // The session is cleared before TokenAndNetworkActivity opens, with 192 as its argument.
        SessionReset.clearSession(this);
        LogUtil.debug("debug_log",TAG+"处理 Token过期");
        TokenAndNetworkActivity.start(this,192);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EnvSwitch.removeActivity(this);
    }
}
