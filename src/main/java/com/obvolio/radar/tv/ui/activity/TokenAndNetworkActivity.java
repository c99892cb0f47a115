/*
 * Shows a full-screen, dialog-style prompt for one of two conditions chosen by an int extra. With
 * 192 it also clears the session and offers either exit or re-login. With 193 it offers cancel or
 * a jump to system settings. start is the entry point: onCreate reads the type, and initViews,
 * setClickListeners and loadMessages then all branch on it. Any other value shows the exit and
 * sure labels with empty text, and neither button does anything.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.GroupNotifyBuilder;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SessionReset;

public class TokenAndNetworkActivity extends Activity {

    private String titleText, messageText;

    private TextView titleView, messageView, cancelView, sureView;
    private int errorType;


    public static void start(Context context, int type) {
        LogUtil.debug("debug_log", "TokenAndNetworkActivity --> mContext= " + context);
        Intent intent = new Intent(context, TokenAndNetworkActivity.class);
        intent.putExtra("TokenAndNetworkActivity", type);
        // NEW_TASK lets callers start this screen from a non-Activity context such as the
        // application context, which Android otherwise rejects.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_token_expired);

        // The type must be read before initViews, because initViews branches on it to choose its
        // labels. The default of -1 matches neither branch.
        errorType = getIntent().getIntExtra("TokenAndNetworkActivity", -1);
        LogUtil.debug("debug_log", "TokenAndNetworkActivity--> onCreate() this=" + this);
        initViews();
        setClickListeners();
        loadMessages();
    }

    /**
     * Runs after initViews, so the title and message it assigns are never pushed to the views
     * again. What matters here are the side effects for 192: all group notifications are cancelled
     * and the stored session is cleared as soon as the screen appears.
     */
    private void loadMessages() {
        //token过期
        if (errorType == 192) {
            GroupNotifyBuilder.cancelAll(this);
            titleText = "";
            messageText = getString(R.string.relogin);
            SessionReset.clearSession(App.getAppContext());

            //网络中断
        } else if (errorType == 193) {
            titleText = getString(R.string.network_interrupt);
            messageText = getString(R.string.check_network);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        sureView = (TextView) findViewById(R.id.sure_tv);

        String cancelString = getString(R.string.exit);

        // Titles are hidden for 192, so only the relogin message and the exit and sure buttons are
        // visible. For 193 the cancel button takes the generic cancel label.
        if (errorType == 192) {
            cancelString = getString(R.string.exit);
            titleText = "";
            titleView.setVisibility(View.GONE);
            messageText = getString(R.string.relogin);

        } else if (errorType == 193) {
            cancelString = getString(R.string.common_button_cancel);
            titleText = getString(R.string.network_interrupt);
            messageText = getString(R.string.check_network);
        }

        String sureString = getResources().getString(R.string.sure);

        this.titleView.setText(titleText);
        this.messageView.setText(messageText);
        this.cancelView.setText(cancelString);
        this.sureView.setText(sureString);
    }

    private void setClickListeners() {

        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorType == 192) {

                    // Here exit clears only the session and closes this screen. The app is left
                    // where it was instead of going back to splash.
                    SessionReset.clearSessionOnly(TokenAndNetworkActivity.this);

                    finish();
                    LogUtil.debug("debug_log", "TokenAndNetworkActivity--> 退出");
                } else if (errorType == 193) {
                    finish();
                }

            }
        });

        this.sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorType == 192) {

                    // Re-login sends the app back to the splash screen before this screen
                    // finishes.
                    SessionReset.restartToSplash(TokenAndNetworkActivity.this);

                    finish();
                } else if (errorType == 193) {
                    // Settings opens in front of this screen, and this screen then finishes, so
                    // returning from settings does not bring it back.
                    openNetworkSettings();
                    finish();
                }

            }
        });
    }

    /**
     * When set on a dialog, it consumes the back key and lets every other key pass through.
     */
    private DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            LogUtil.debug("debug_log", "TokenAndNetworkActivity--> dialog  back key");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    };

    /*
     * 打开网络设置界面
     */
    private void openNetworkSettings() {
        Intent intent = null;
        // 判断手机系统的版本 即API大于10 就是3.0或以上版本
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName(
                    "com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        LogUtil.debug("debug_log", "TokenAndNetworkActivity--> onBackPressed");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
