/*
 * Takes the password during sign-up, checks it locally, and sends a register request through
 * LoginPresenter with the email key from the starting intent. Results reach handleRegisterResult
 * two ways: as message 2 on the handler, or as a broadcast carrying the register data that the
 * inner receiver catches. On success it opens SetNickNameActivity for result 102, logs sign-up and
 * analytics events and starts the token update; other codes show a tip that hides itself after
 * three seconds. A 102 result equal to Sentinels.noValue finishes this screen as well.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.constants.Sentinels;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.login.handler.LoginPresenter;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class SetPasswordActivity extends BaseAgreementActivity implements View.OnClickListener {

    private SignUPIndicator indicator;
    private LoginRegisterEditText passwordInput;
    private LoginRegisterSubmitView submitButton;
    private String password;
    private ImageView backButton;
    private TextView titleView;
    private TextView tipsView;
    private View rootView;

    /**
     * Account key read from the starting intent under UserKeys.emailKey and passed unchanged to
     * register.
     */
    private String registerKey;
    private LoginPresenter registerService;
    private RegisterSuccessReceiver receiver;
    private String logTag = "SetPasswordActivity";
    /**
     * Three codes are handled: 10000 is the local tip timeout, -2 a failure with an optional
     * message, and 2 the register reply.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every message except the 10000 tip-timeout message hides the progress bar first.
            if (msg.what != 10000) {
                submitButton.setProgressBarVisibility(View.GONE);
            }
            switch (msg.what) {
                case 10000:
                    hideTips();
                    break;
                case -2:
                    String message = (String)msg.obj;
                    // A failure with no text, null or empty, falls back to the generic
                    // registration-failed tip.
                    if(TextUtils.isEmpty(message)) {
                        showTip(getString(R.string.registration_failed));
                    } else {
                        showTip(message);
                    }
                    break;
                case 2:
                    // Any other payload is passed on as null, which handleRegisterResult reports
                    // as a failed registration.
                    if (msg.obj instanceof CodeResponseDataInfo) {
                        CodeResponseDataInfo dataObject = (CodeResponseDataInfo)msg.obj;
                        handleRegisterResult(dataObject);
                    } else {
                        handleRegisterResult((CodeResponseDataInfo)null);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        registerKey = this.getIntent().getStringExtra(UserKeys.emailKey);
        indicator = (SignUPIndicator)findViewById(R.id.sign_up_indicator);
        indicator.setIndicator(2);
        passwordInput = (LoginRegisterEditText)findViewById(R.id.edit);
        submitButton = (LoginRegisterSubmitView)findViewById(R.id.submit_bt);
        // Text class with the password variation masks characters as they are typed.
        passwordInput.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        submitButton.setText(this.getString(R.string.do_continue));
        passwordInput.setEditTextHint(getString(R.string.passwoed_hint));
        passwordInput.setEditTextLeftIcon(R.drawable.icon_password);
        passwordInput.setEditTextRightIcon(R.drawable.icon_password_hide);
        // Stays disabled until the trimmed input is non-empty; the text watcher below toggles it.
        submitButton.setEnabled(false);

        agreementText = (TextView)findViewById(R.id.register_tip);
        submitButton.setText(R.string.do_continue);
        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftboard();
            }
        });

        backButton = (ImageView) findViewById(R.id.back_up);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(R.string.sign_up);

        tipsView = (TextView)findViewById(R.id.tips);

        // Its replies arrive on the handler above, which runs on the main thread because it was
        // created while the activity was built.
        registerService = new LoginPresenter(this.getApplication(), handler);

        bindListeners();
        // agreementText comes from BaseAgreementActivity and gets that class's agreement links,
        // then is hidden.
        applyAgreementLinks(agreementText, this.getString(R.string.legal_obligations));
        agreementText.setVisibility(View.GONE);
        // Registered after submitButton is found, since onReceive uses it.
        registerSuccessReceiver();
    }

    private void showTip(String tip) {
        if (tipsView != null) {
            // Cancelling the pending timeout restarts the three-second window: a tip at 0 s and
            // another at 2 s stays until 5 s instead of vanishing at 3 s.
            handler.removeMessages(10000);
            tipsView.setText(tip);
            tipsView.setVisibility(View.VISIBLE);
            // hide the tip again after three seconds
            handler.sendEmptyMessageDelayed(10000,
                    3000L);
        }
    }

    private void hideTips() {
        if (tipsView != null) {
            tipsView.setText("");
            tipsView.setVisibility(View.GONE);
        }
    }

    private void registerSuccessReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS");
        receiver = new RegisterSuccessReceiver();
        // RECEIVER_NOT_EXPORTED exists from API 33, where it keeps broadcasts from other apps out;
        // older versions register without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    private void bindListeners() {
        findViewById(R.id.root).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed on every change, so leading or trailing spaces are dropped before
                // validation and registration, and input of only spaces leaves the button
                // disabled.
                password = s.toString().trim();
                boolean isEnable = !TextUtils.isEmpty(password);
                submitButton.setEnabled(isEnable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.root:
                hideKeyboard();
                break;
            case R.id.submit_bt:
                // Checks run in order and the first failing one picks the tip: empty, length
                // outside 8 to 16, digits only or letters only, then no letter-digit mix. For
                // example, "abc12" fails length, "12345678" fails digits-only, and "abcd1234"
                // passes.
                boolean isValidated = true;
                if (TextUtils.isEmpty(password)) {
                    showTip(getString(R.string.password_cannot_empty));
                    isValidated = false;
                } else if (!EmailValidator.isLengthInRange(password, 8, 16)) {
                    showTip(getString(R.string.password_len));
                    isValidated = false;
                } else if (EmailValidator.isDigitsOnly(password) || EmailValidator.isLettersOnly(password)) {
                    showTip(getString(R.string.password_format_error));
                    isValidated = false;
                } else if(!EmailValidator.isAlphanumericMix(password)) {
                    showTip(getString(R.string.password_format_error));
                    isValidated = false;
                }
                if (isValidated) {
                    // The progress bar stays until the handler or the receiver gets a reply and
                    // hides it.
                    submitButton.setProgressBarVisibility(View.VISIBLE);
                    // The three trailing empty strings are passed as they are for the remaining
                    // register arguments.
                    registerService.register(registerKey, password, "", "", "");
                }
                break;
            case R.id.back_up:
                this.finish();
                break;
            default:
                break;
        }

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        passwordInput.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Unregisters the receiver registered in onCreate, so it gets no broadcasts after
            // destruction.
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (registerService != null) {
            // Asks the presenter to cancel its work for this screen.
            registerService.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                // SetNickNameActivity sets Sentinels.noValue only after a successful nickname
                // save, so this step closes along with it; any other result leaves this screen in
                // place.
                if (resultCode == Sentinels.noValue) {
                    this.setResult(Sentinels.noValue);
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Second path for the register result: a broadcast carrying the data under the "register"
     * extra, handled like message 2.
     */
    private class RegisterSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS".equals(action)) {
                    submitButton.setProgressBarVisibility(View.GONE);
                    CodeResponseDataInfo dataObject =
                            (CodeResponseDataInfo)intent.getSerializableExtra("register");
                    handleRegisterResult(dataObject);
                }
            }
        }
    }

    /**
     * Maps the reply to the next step: null, or code 200 with a false state, means failure; 200
     * with a true state advances; 301, 302 and 500 get their own tips; any other code gets the
     * generic failure tip. For example, code 302 shows the account-already-exists tip and keeps
     * the user here.
     */
    private void handleRegisterResult(CodeResponseDataInfo obj){
        if (obj == null) {
            showTip(getString(R.string.registration_failed));
            LogUtil.log(logTag, "注册失败");
        }else {
            switch (obj.getCode()) {
                case 200:
                    if (obj.isState()) {
                        Intent intent = new Intent(getApplication(),
                                SetNickNameActivity.class);
                        // Started for result 102, so onActivityResult can close this screen once
                        // the nickname step reports success.
                        SetPasswordActivity.this.startActivityForResult(intent,
                                102);
                        Answers.getInstance().logSignUp(new SignUpEvent()
                                .putMethod("Platform Set Password")
                                .putSuccess(true));
                        AdjustUtil.trackEventForUser(AdjustEventTokens.eventToken4, PrefsUtil.getString(getApplicationContext(), "uid"));
                        AdjustUtil.trackEventForUser(AdjustEventTokens.eventToken5, PrefsUtil.getString(getApplicationContext(), "uid"));
                        // Records level 1 after the two user events tied to the stored uid, then
                        // starts the token update through ServiceNavigator.
                        AdjustUtil.trackLevel(1);
                        ServiceNavigator.startUpdateImToken(SetPasswordActivity.this.
                                getApplication());
                    } else {
                        showTip(getString(R.string.registration_failed));
                    }
                    break;
                case 301:
                    showTip(getString(R.string.email_format_error));
                    break;
                case 302:
                    showTip(getString(R.string.account_already_exists));
                    break;
                case 500:
                    showTip(getString(R.string.parameter_error));
                    break;
                default:
                    showTip(getString(R.string.registration_failed));
                    break;
            }
        }
    }

}
