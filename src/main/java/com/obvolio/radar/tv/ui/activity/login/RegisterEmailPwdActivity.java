/*
 * Runs the email-and-password step of sign-up: text watchers keep trimmed copies of both fields,
 * toggle icons and enable the submit button, and each edit that leaves a well-formed email asks
 * LoginPresenter to check it with the server. Replies come back either as Handler messages or as a
 * broadcast caught by CheckEmailReceiver, and both paths end in handleCheckEmailResult, which sets
 * emailChecked and checkCode. Submit runs the local format checks and then requires emailChecked
 * before opening RegisterProfileActivity with request code 102. The receiver is registered in
 * onCreate and unregistered in onDestroy, where the presenter is also cancelled. onCreate also
 * resets a stored flow timestamp and clears the flow database tables through an Rx pipeline.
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
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.preference.FlowPreferences;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;
import com.obvolio.radar.tv.service.login.handler.LoginPresenter;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SpanUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import rx.Observable;

public class RegisterEmailPwdActivity extends BaseAgreementActivity implements View.OnClickListener {

    /**
     * Built with this activity's handler, so its results arrive as Messages in handleMessage
     * rather than as return values.
     */
    private LoginPresenter emailService;
    /**
     * Set true only by handleCheckEmailResult after a reply with code 200, and cleared whenever
     * the email field is edited.
     */
    private boolean emailChecked = false;
    /**
     * Kept so onDestroy can unregister it exactly once; it is nulled afterwards so a second call
     * skips the unregister.
     */
    private CheckEmailReceiver checkEmailReceiver;

    private LoginRegisterEditText emailInput;
    private LoginRegisterEditText passwordInput;

    private LoginRegisterSubmitView submitButton;
    private ImageView backButton;
    private TextView titleView;
    private TextView tipsView;
    private TextView centerTextView;

    /**
     * Both stay null until their field is first edited; the submit button is disabled until both
     * are non-empty, so onClick never calls matches on a null email.
     */
    private String email;
    private String password;

    /**
     * Last code from a server reply, 0 until one arrives; showErrorForCode maps 0 to the generic
     * connection-failure message.
     */
    private int checkCode = 0;

    //创建一个handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message, whatever its what, ends the submit button's progress state first.
            submitButton.setProgressBarVisibility(View.GONE);
            switch (msg.what) {
                case -1:
                    String text = (String) msg.obj;
                    // A null or empty error text falls back to the generic connection-failure
                    // toast.
                    if (TextUtils.isEmpty(text)) {
                        showToast(getString(R.string.Connection_to_server_failed));
                    } else {
                        showToast(text);
                    }
                    break;
                case 1:
                    if (msg.obj instanceof CheckEmailInfo) {
                        CheckEmailInfo info = (CheckEmailInfo) msg.obj;
                        handleCheckEmailResult(info);
                    } else {
                        handleCheckEmailResult(null);
                    }
                    break;
                case 10000:
                    hideTips();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_emale_pwd);

        emailService = new LoginPresenter(this.getApplication(), handler);

        registerCheckEmailReceiver();

        initViews();
        bindListeners();

        // The SQLException is logged and swallowed, and the helper is closed in finally whether or
        // not clearing succeeded; the emitted null is ignored by the subscriber.
        FlowPreferences.setLastReturnedDelFlowTime(0L);
        Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                FlowDbHelper dbHelper = FlowDbHelper.getInstance(RegisterEmailPwdActivity.this);
                try {
                    dbHelper.clearAllTables();
                } catch (SQLException e) {
                    e.printStackTrace();
                    LogUtil.logException("debug_log", "LoginActivity,call: ", e);
                } finally {
                    dbHelper.close();
                }
                return null;
            }
        }).compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object object) {
                handleResult((Void) object);
            }

            private void handleResult(Void a) {
                //do nothing
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void initViews() {
        emailInput = (LoginRegisterEditText) findViewById(R.id.edit_register_email);
        passwordInput = (LoginRegisterEditText) findViewById(R.id.edit_register_password);

        submitButton = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        backButton = (ImageView) findViewById(R.id.back_up);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.sign_up);

        tipsView = (TextView) findViewById(R.id.tips);

        // Starts disabled; updateSubmitState enables it once both email and password hold text.
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.do_continue));
        emailInput.setEditTextHint(getString(R.string.login_email_address_hint));
        emailInput.setEditTextLeftIcon(R.drawable.icon_register_email);
        emailInput.setEditTextRightIcon(R.drawable.icon_clear_gray);

        // The clear icon stays hidden until the email field has text, as the email watcher toggles
        // it.
        emailInput.setRightIconVisibility(View.GONE);

        passwordInput.setEditTextHint(getString(R.string.login_password_hint));
        passwordInput.setEditTextLeftIcon(R.drawable.icon_register_pw);
        passwordInput.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
        passwordInput.setEditTextRightIcon(R.drawable.icon_password_hide);

        centerTextView = (TextView) findViewById(R.id.center_textView);
        setPasswordIntroduce(centerTextView);
    }

    private void setPasswordIntroduce(TextView view){
        String passwordIntro = getString(R.string.password_introduce);
        // Colors the four characters starting at the first "8-16"; for example, in "Use 8-16
        // characters" the index is 4, so the span covers 4 to 8.
        int index = passwordIntro.indexOf("8-16");
        SpanUtil.setColorSpan(view,index, index + 4, passwordIntro);
    }

    private void showToast(String message) {
        ToastUtil2.createToast(this, message);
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

        emailInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                email = s.toString().trim();
                // Any edit discards an earlier server approval, so submit cannot pass with an
                // address the server never checked; a new reply must arrive first.
                emailChecked = false;
                if (TextUtils.isEmpty(email)) {
                    emailInput.setRightIconVisibility(View.GONE);
                    emailInput.setEditTextLeftIcon(R.drawable.icon_register_email);
                } else {
                    emailInput.setRightIconVisibility(View.VISIBLE);
                    emailInput.setEditTextLeftIcon(R.drawable.icon_register_email_typed);
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A check request is sent for every edit that leaves a valid address, so typing
                // past a valid prefix sends one request per keystroke.
                if (EmailValidator.isEmail(email)) {
                    emailService.checkEmail(email);
                }
            }
        });

        emailInput.setEditTextOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clearing focus from the email field, as hideKeyboard does, also fires this
                // listener and so can show the format toast.
                if (!hasFocus && !EmailValidator.isEmail(email)) {
                    showToast(getString(R.string.email_format_error));
                }
            }
        });

        passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString().trim();
                // Runs before the icon update; unlike the email watcher, password edits leave
                // emailChecked untouched.
                updateSubmitState();
                if (TextUtils.isEmpty(password)) {
                    passwordInput.setEditTextLeftIcon(R.drawable.icon_register_pw);
                } else {
                    passwordInput.setEditTextLeftIcon(R.drawable.icon_register_pw_typed);
                }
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
                String rule = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
                if (!email.matches(rule)) {
                    showToast(getString(R.string.email_format_error));
                }else  if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.password_cannot_empty));
                } else if(!EmailValidator.isLengthInRange(password, 8, 16)){
                    showToast(getString(R.string.password_len));
                }else if(EmailValidator.isDigitsOnly(password)
                        || EmailValidator.isLettersOnly(password)) {
                    showToast(getString(R.string.password_format_error));
                }else if(!EmailValidator.isAlphanumericMix(password)){
                    showToast(getString(R.string.password_format_error));
                } else if (!emailChecked) {
                    // Local checks passed but the server has not approved the address, so the
                    // message for the last reply code is repeated.
                    showErrorForCode(checkCode);
                } else {
                    goToRegisterProfile();
                }
                break;

            case R.id.back_up:
                finish();
                break;
        }

    }

    private void goToRegisterProfile(){
        // Records the signup-step event with the stored uid, then passes the email and password on
        // as extras; 102 is matched in onActivityResult.
        AdjustUtil.trackEventForUser(AdjustEventTokens.eventToken4,
                PrefsUtil.getString(getApplicationContext(), "uid"));
        Intent intent = new Intent(this.getApplication(), RegisterProfileActivity.class);
        intent.putExtra("register_email", email);
        intent.putExtra("register_password", password);
        startActivityForResult(intent,102);
    }

    private void hideKeyboard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the email field's window token and focus are used, which is enough to close the
        // keyboard for this window.
        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);

        emailInput.clearFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 102:
                // A noValue result is passed up to this activity's caller and this screen closes;
                // any other result sends the current email for a fresh check, whose reply resets
                // emailChecked and checkCode.
                if(resultCode == Sentinels.noValue) {
                    setResult(Sentinels.noValue);
                    finish();
                    break;
                }else {
                    if(!TextUtils.isEmpty(email)){
                        emailService.checkEmail(email);
                    }
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy pairs with the registration made in onCreate.
        if (checkEmailReceiver != null) {
            unregisterReceiver(checkEmailReceiver);
            checkEmailReceiver = null;
        }

        if (emailService != null) {
            // Cancels the presenter's pending work so replies do not reach the handler after the
            // activity is gone.
            emailService.cancel();
        }
    }


    private void registerCheckEmailReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_CHECKEMAIL_SUCCESS");
        checkEmailReceiver = new CheckEmailReceiver();
        // From API 33 the not-exported flag keeps broadcasts from other apps out of this receiver;
        // older versions take the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            RegisterEmailPwdActivity.this.registerReceiver(checkEmailReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            RegisterEmailPwdActivity.this.registerReceiver(checkEmailReceiver, filter);
        }
    }


    /**
     * The second route for check results: it ends the progress state and reads the serialized
     * "checkemail" extra, and a missing extra arrives as null and gives the failure toast.
     */
    private class CheckEmailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The action is compared again even though the filter allows only this one.
            if (!TextUtils.isEmpty(action) && action.equals("com.obvolio.radar.tv.BROADCASTRECEIVER_CHECKEMAIL_SUCCESS")) {
                submitButton.setProgressBarVisibility(View.GONE);
                CheckEmailInfo info = (CheckEmailInfo) intent.getSerializableExtra("checkemail");
                handleCheckEmailResult(info);

            }
        }
    }

    /**
     * Any non-null reply stores its code so submit can repeat the matching message; code 200 sets
     * emailChecked whether or not isState is true, logging an Answers sign-up event when it is and
     * showing the connection toast when it is not.
     */
    private void handleCheckEmailResult(CheckEmailInfo info) {
        if (info == null) {
            showToast(getString(R.string.Connection_to_server_failed));
            LogUtil.logMessage("SetEmailActivity", "检测邮箱失败");

        } else {
            checkCode = info.getCode();
            switch (info.getCode()) {
                case 200:
                    emailChecked = true;
                    if (info.isState()) {
                        Answers.getInstance().logSignUp(new SignUpEvent()
                                .putMethod("Platform Check Email")
                                .putSuccess(true));
                    } else {
                        showToast(getString(R.string.Connection_to_server_failed));
                    }
                    break;
                case 301:
                    // The codes below clear the approval and use the same messages as
                    // showErrorForCode, so a later submit repeats what the user already saw.
                    emailChecked = false;
                    showToast(getString(R.string.email_format_error));
                    break;
                case 302:
                    emailChecked = false;
                    showToast(getString(R.string.Account_already_exists));
                    break;
                case 500:
                    emailChecked = false;
                    showToast(getString(R.string.parameter_error));
                    break;
                default:
                    emailChecked = false;
                    showToast(getString(R.string.Connection_to_server_failed));
            }
        }
    }

    private void updateSubmitState() {
        // Only checks for emptiness; format and length checks wait for the submit click.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Maps a stored reply code to a toast, for example 302 to account exists and 0 (no reply yet)
     * to connection failure.
     */
    private void showErrorForCode(int code){
        if (code == 302) {
            showToast(getString(R.string.Account_already_exists));
        } else if (code == 301) {
            showToast(getString(R.string.email_format_error));
        } else if (code == 500) {
            showToast(getString(R.string.parameter_error));
        } else {
            showToast(getString(R.string.Connection_to_server_failed));
        }
    }

}
