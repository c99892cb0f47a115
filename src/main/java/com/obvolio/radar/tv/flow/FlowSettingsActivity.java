/*
 * Shows the flow settings screen for one user. The launching intent carries a uid, a sex value, a
 * display name and, optionally, a flow to exclude; onCreate reads these and passes them to a
 * FlowSettingsFragment placed in the fragment container. The toolbar's left icon and the action
 * bar's home item both route to onBackPressed. The fragment reports back through onFlowAction,
 * which posts a toast onto the main thread.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.ToastUtil2;

/**
 * flow settings
 */
public class FlowSettingsActivity extends BaseActivity implements View.OnClickListener, FlowSettingsFragment.FlowSettingsListener {
    /**
     * The static factories below cannot read these instance fields, so they repeat the same
     * literals; a renamed key must change in both places or loadArguments will read only defaults.
     */
    private final String KEY_ARG_UID = "KEY_ARG_UID";
    private final String KEY_ARG_SEX = "KEY_ARG_SEX";
    private final String KEY_ARG_EXCLUDE_FLOW = "KEY_ARG_EXCLUDE_FLOW";
    private final String key_arg_user_name = "key_arg_user_name";

    public static Intent createIntent(Context context, String uid, int sex, String name) {
        Intent intent = new Intent(context, FlowSettingsActivity.class);
        intent.putExtra("KEY_ARG_UID", uid);
        intent.putExtra("KEY_ARG_SEX", sex);
        intent.putExtra("key_arg_user_name", name);
        return intent;
    }

    /**
     * Same extras as createIntent plus the flow to exclude; intents built by createIntent lack
     * that extra, so loadArguments falls back to -1 for them.
     */
    public static Intent createIntentWithExcludeFlow(Context context, String uid, int sex, int excludeFlow, String name) {
        Intent intent = new Intent(context, FlowSettingsActivity.class);
        intent.putExtra("KEY_ARG_UID", uid);
        intent.putExtra("KEY_ARG_SEX", sex);
        intent.putExtra("KEY_ARG_EXCLUDE_FLOW", excludeFlow);
        intent.putExtra("key_arg_user_name", name);
        return intent;
    }

    private String uid;
    private int sex;
    private int excludeFlow;
    private String userName;

    private ImageView leftIcon;
    private TextView tipsView;

    private FlowSettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_settings);
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.flow_base_background));
        }
        // Arguments must be loaded before the fragment is built below, because newInstance
        // receives these fields.
        loadArguments();
        bindViews(savedInstanceState);
        setListeners();
        // After a recreate the fragment manager restores the fragment tagged "Notice" by itself;
        // adding it again here would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            settingsFragment = FlowSettingsFragment.newInstance(uid, sex, excludeFlow, userName);
            transaction.add(R.id.fragment_container, settingsFragment, "Notice");
            transaction.commit();
        }
    }

    private void loadArguments() {
        uid = getIntent().getStringExtra(KEY_ARG_UID);
        // Missing extras become 0 for sex and -1 for excludeFlow; missing string extras become
        // null.
        sex = getIntent().getIntExtra(KEY_ARG_SEX, 0);
        excludeFlow = getIntent().getIntExtra(KEY_ARG_EXCLUDE_FLOW, -1);
        userName = getIntent().getStringExtra(key_arg_user_name);
    }

    private void bindViews(Bundle savedInstanceState) {
        leftIcon = (ImageView) findViewById(R.id.icon_left);
        tipsView = (TextView) findViewById(R.id.tips_activity);
    }

    private void setListeners() {
        leftIcon.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            // The action bar's home button acts like the back key and is reported as handled.
            case android.R.id.home:
                onBackPressed();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == leftIcon.getId()) {
            onBackPressed();
        }
    }

    @Override
    public void onFlowAction(boolean success, String errorCode) {
        // shows the success toast on the main thread
        rx.Observable.empty().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnCompleted(new rx.functions.Action0() {
            @Override
            public void call() {
                ToastUtil2.createToast(FlowSettingsActivity.this,
                        FlowSettingsActivity.this.getString(R.string.flow_report_flow_success), true);
            }
        }).subscribe();
    }

}
