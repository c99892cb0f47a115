/*
 * The first sign-up step: the user types an email, which is checked locally with EmailValidator
 * and then on the server through LoginPresenter. Results come back to the handler as code 1 (a
 * CheckEmailInfo or nothing) or -1 (an error string). handleCheckResult maps the server code to a
 * tip or, on success, opens SetPasswordActivity with request code 102. Tips hide themselves after
 * 3 s through message 10000. On creation the stored flow time is reset to 0 and all flow tables
 * are cleared by a background Observable.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.Sentinels;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.preference.FlowPreferences;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;
import com.obvolio.radar.tv.service.login.handler.LoginPresenter;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import rx.Observable;

public class SetEmailActivity extends BaseAgreementActivity implements View.OnClickListener {

    private LoginRegisterEditText emailEdit;
    private TextView errorTips;
    private SignUPIndicator signUpIndicator;
    private LoginPresenter loginService;
    private ImageView backButton;
    private View rootView;
    private TextView titleView;
    private TextView tipsView;
    private LoginRegisterSubmitView submitButton;
    private TextView upTextView;
    @SuppressWarnings("FieldCanBeLocal")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message except the delayed tip-hiding message hides the progress bar.
            if (msg.what != 10000) {
                submitButton.setProgressBarVisibility(View.GONE);
            }
            switch (msg.what) {
                case 1:
                    // Any other object, including null, is treated as a failed check and shows the
                    // connection error tip.
                    if (msg.obj instanceof CheckEmailInfo) {
                        CheckEmailInfo data = (CheckEmailInfo) msg.obj;
                        handleCheckResult(data);
                    } else {
                        handleCheckResult(null);
                    }

                    break;
                case -1:
                    String errorMsg = (String) msg.obj;
                    // An empty or null message falls back to the generic connection error.
                    if (TextUtils.isEmpty(errorMsg)) {
                        showTip(getString(R.string.Connection_to_server_failed));
                    } else {
                        showTip(errorMsg);
                    }
                    break;
                case 10000:
                    hideTips();
                    break;
            }
        }
    };

    /**
     * The trimmed text from the last edit; it stays null until the user types, and submit is
     * disabled until then.
     */
    private String email;
    private EmailCheckReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        signUpIndicator = (SignUPIndicator) findViewById(R.id.sign_up_indicator);
        signUpIndicator.setIndicator(1);
        emailEdit = (LoginRegisterEditText) findViewById(R.id.edit);
        upTextView = (TextView) findViewById(R.id.up_textView);
        findViewById(R.id.center_textView).setVisibility(View.INVISIBLE);
        errorTips = (TextView) findViewById(R.id.register_error_tips);
        submitButton = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        // agreementText is an inherited field; it is hidden in setupViews.
        agreementText = (TextView) findViewById(R.id.register_tip);
        backButton = (ImageView) findViewById(R.id.back_up);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.sign_up);
        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftboard();
            }
        });
        tipsView = (TextView) findViewById(R.id.tips);

        // The presenter reports to this activity's handler, so its replies run on the main thread.
        loginService = new LoginPresenter(getApplication(), handler);

        setupViews();
        bindListeners();
        // Stores 0 in the flow preferences before the flow tables are cleared.
        FlowPreferences.setLastReturnedDelFlowTime(0l);
        // Clear the local flow database in the background
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                FlowDbHelper helper = FlowDbHelper.getInstance(SetEmailActivity.this);
                try {
                    helper.clearAllTables();
                } catch (SQLException e) {
                    e.printStackTrace();
                    LogUtil.e("debug_log", "LoginActivity,call: ", e);
                } finally {
                    helper.close();
                }

                return null;
            }
        }).compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void setupViews() {
        // Stays disabled until the text watcher sees non-empty input.
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.do_continue));
        emailEdit.setEditTextHint(getString(R.string.login_email_address_hint));
        emailEdit.setRightIconVisibility(View.GONE);

        agreementText.setVisibility(View.GONE);
        emailEdit.setEditTextLeftIcon(R.drawable.icon_username);
        emailEdit.setEditTextRightIcon(R.drawable.icon_clear_gray);
        upTextView.setText(R.string.sign_up_set_email_up_text);
    }

    private void showTip(String msg) {
        if (tipsView != null) {
            // Removing the pending hide message restarts the 3 s timer for each new tip. For
            // example, tips shown at 0 s and 2 s both disappear at 5 s, not 3 s.
            handler.removeMessages(10000);
            tipsView.setText(msg);
            tipsView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(10000, 3000L);

        }
    }

    private void hideTips() {
        if (tipsView != null) {
            tipsView.setText("");
            tipsView.setVisibility(View.GONE);

        }

    }


    private void bindListeners() {
        findViewById(R.id.root).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        emailEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is updated on every change. When the trimmed text is empty, submit is
                // disabled and the clear icon is hidden.
                email = s.toString().trim();
                boolean enable = true;
                if (TextUtils.isEmpty(email)) {
                    enable = false;
                    emailEdit.setRightIconVisibility(View.GONE);
                } else {
                    emailEdit.setRightIconVisibility(View.VISIBLE);
                }
                submitButton.setEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit_bt:
                // The format check runs first, so malformed input never reaches the server; only
                // valid input shows the progress bar, which the next handler message hides.
                if (!EmailValidator.isEmail(email)) {
                    showTip(getString(R.string.email_format_error));
                } else {
                    submitButton.setProgressBarVisibility(View.VISIBLE);
                    loginService.checkEmail(email);
                }
                break;
            case R.id.root:
                hideKeyboard();
                break;
            case R.id.back_up:
                finish();
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Clearing focus after hiding the keyboard keeps the field from reopening it.
        imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
        emailEdit.clearFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the password step returns Sentinels.noValue, that result is passed up and this screen
        // finishes too, so the whole chain closes.
        switch (requestCode) {
            case 102:
                if (resultCode == Sentinels.noValue) {
                    setResult(Sentinels.noValue);
                    finish();
                }
                break;
        }
    }

    private void handleCheckResult(CheckEmailInfo data) {

        // Null means no usable result arrived; the user sees the connection error tip.
        if (data == null) {
            showTip(getString(R.string.Connection_to_server_failed));
            LogUtil.w("SetEmailActivity", "检测失败");
            return;
        }
        switch (data.getCode()) {
            case 200:
                // The email is accepted only when the code is 200 and the state flag is true. It
                // is then passed on, and the password screen is started for result 102, which
                // onActivityResult handles.
                if (data.isState()) {
                    Intent intent = new Intent(getApplication(), SetPasswordActivity.class);
                    intent.putExtra(UserKeys.emailKey, email);
                    startActivityForResult(intent, 102);
                    Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Platform Check Email").putSuccess(true));
                } else {
                    showTip(getString(R.string.Connection_to_server_failed));
                }
                break;
            case 301:
                showTip(getString(R.string.email_format_error));
                break;
            case 302:
                showTip(getString(R.string.Account_already_exists));
                break;
            case 500:
                showTip(getString(R.string.parameter_error));
                break;
            default:
                showTip(getString(R.string.Connection_to_server_failed));
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was set, then clears the field so this runs at most
        // once.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (loginService != null) {
            // Cancels the presenter's pending check so no result is posted after destroy.
            loginService.cancel();
        }

    }

    /**
     * Handles the check-email success broadcast in the same way as handler code 1: it hides the
     * progress bar and passes the serialized CheckEmailInfo to emailActivity's handleCheckResult.
     */
    private class EmailCheckReceiver extends BroadcastReceiver {

        SetEmailActivity emailActivity;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this exact action is handled; other or empty actions are ignored.
            if (!TextUtils.isEmpty(action) && "com.obvolio.radar.tv.BROADCASTRECEIVER_CHECKEMAIL_SUCCESS".equals(action)) {
                emailActivity.submitButton.setProgressBarVisibility(View.GONE);
                CheckEmailInfo data = (CheckEmailInfo) intent.getSerializableExtra("checkemail");
                emailActivity.handleCheckResult(data);
            }
        }
    }

}
