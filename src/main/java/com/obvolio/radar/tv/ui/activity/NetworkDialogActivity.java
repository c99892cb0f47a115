/*
 * Dialog-style screen telling the user the network is interrupted, with a cancel button and one
 * that jumps to system settings. It registers a connectivity receiver in onCreate and unregisters
 * it in onDestroy. Each connectivity broadcast rechecks NetworkState: while the network is still
 * down it only toasts; once it returns it toasts and closes the dialog.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.util.ToastUtil;

/**
 * 网络不好
 */

public class NetworkDialogActivity extends Activity {

    private TextView messageView;
    private TextView titleView;
    private TextView cancelView;
    private TextView sureView;

    private NetworkChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_dialog);
        initViews();
        setListeners();

        IntentFilter filter = new IntentFilter();
        // This string equals ConnectivityManager.CONNECTIVITY_ACTION, which the receiver compares
        // against.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, filter);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        sureView = (TextView) findViewById(R.id.sure_tv);

        String cancel = getString(R.string.common_button_cancel);
        String title = getString(R.string.network_interrupt);
        String msg = getString(R.string.check_network);
        String sure = getResources().getString(R.string.sure);

        titleView.setText(title);
        messageView.setText(msg);
        cancelView.setText(cancel);
        sureView.setText(sure);
    }

    private void setListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are started before finish so the dialog is gone when the user comes
                // back.
                openNetworkSettings();
                finish();
            }
        });
    }

    private void openNetworkSettings() {
        Intent intent = null;
        // API levels above 10 open the general settings screen; older ones target the wireless
        // settings component directly.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    /**
     * Any Activity can show the dialog through this helper; the caller is used as the launch
     * context.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, NetworkDialogActivity.class);
        activity.startActivity(intent);
    }

    /**
     * An inner, non-static class, so onReceive can call finish and getApplication on the enclosing
     * activity; each instance belongs to one dialog.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean available = NetworkState.isNetworkAvailable(NetworkDialogActivity.this.getApplication());
                if (!available) {
                    // 1. 网络不可用了
                    ToastUtil.show(getApplication(), "网络不可用了");
                } else {
                    ToastUtil.show(getApplication(), "网络可用了");
                    // 2. 网络可用了
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards unregisterReceiver, which throws for a receiver that was never
        // registered.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }
}
