/*
 * Collects a new email address and asks the server, using the session id from the intent, to send
 * a verification link to it. Submit is enabled only while the field has text. A tap validates the
 * address and disables the button until the reply arrives. A success code opens a confirmation
 * dialog whose OK posts a change event and closes the screen with RESULT_OK, while other codes
 * show a message. countdownHandler runs a per-second countdown shown on the submit button.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.ToastUtil2;

import rx.Subscription;

public class ChangeEmailActivity extends BaseNavActivity {
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;
    /**
     * The session id.
     */
    private String sessionId;

    private Handler countdownHandler;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Callers start the screen through this so onCreate finds the session id under session_id.
     */
    public static Intent createIntent(Context context, String sessionId) {
        return new Intent(context, ChangeEmailActivity.class)
                .putExtra("session_id", sessionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        sessionId = getIntent().getStringExtra("session_id");

        showTitle("Change Email");

        // Each message with what 100 shows its arg1 on the button and posts itself again a second
        // later with one less. For arg1 3 the button shows "3S", "2S", "1S" and is then re-enabled
        // with the get_link text.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100) {
                    int seconds = msg.arg1;
                    if (seconds == 0) {
                        updateSubmitButton(true, 0);
                    } else {
                        updateSubmitButton(false, seconds);
                        Message msg2 = Message.obtain();
                        msg2.what = 100;
                        msg2.arg1 = seconds - 1;
                        sendMessageDelayed(msg2, 1000);
                    }
                }
            }
        };
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps submit disabled while the field is empty.
                if (TextUtils.isEmpty(s)) {
                    btnSubmit.setEnabled(false);
                } else {
                    btnSubmit.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updateSubmitButton(boolean canResend, int countdown) {
        if (canResend) {
            btnSubmit.setEnabled(true);
            btnSubmit.setText(R.string.get_link);
        } else {
            btnSubmit.setEnabled(false);
            btnSubmit.setText(countdown + "S");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_email;
    }

    @OnClick
    public void onViewClicked() {
        if (isValidEmail(etEmail.getText().toString())) {
            sendVerifyEmail();
            // Stays disabled until the reply, so repeated taps don't send several link requests;
            // both onFail and handleResponse turn it back on.
            btnSubmit.setEnabled(false);
        } else {
            ToastUtil2.createToast(this, "Please enter a valid email address.");
        }
    }

    public void sendVerifyEmail() {
        // The action name, the new address and the session id go to the changeEmail endpoint.
        Subscription subscription = ObvoLioApi.ApiFactory.getInstance().changeEmail("changeMailSetMail", etEmail.getText().toString(), sessionId)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber<VerifyCodeResponse>(this) {
                    @Override
                    public void onNext(VerifyCodeResponse result) {
                        handleResponse(result);
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        ToastUtil2.createToast(ChangeEmailActivity.this, msg);
                        btnSubmit.setEnabled(true);
                    }

                    public void handleResponse(VerifyCodeResponse obj) {
                        // 1000 means the link was sent; 1006 and 1007 both mean the address is
                        // taken. 1005 asks for a wait, 1002 reports the daily limit, and any other
                        // code is a generic failure.
                        if (obj.getData().getRet() == 1000) {
                            showCheckEmailDialog(obj);
                        } else if (obj.getData().getRet() == 1007) {
                            ToastUtil2.createToast(ChangeEmailActivity.this, "This email has been used, please try another email.");
                        } else if (obj.getData().getRet() == 1005) {
                            ToastUtil2.createToast(ChangeEmailActivity.this, "Please try again in 120s.");
                        } else if (obj.getData().getRet() == 1002) {
                            ToastUtil2.createToast(ChangeEmailActivity.this,
                                    "Sorry, you have reached the verification limit. Please try again tomorrow.");
                        } else if (obj.getData().getRet() == 1006) {
                            ToastUtil2.createToast(ChangeEmailActivity.this, "This email has been used, please try another email.");
                        } else {
                            ToastUtil2.createToast(ChangeEmailActivity.this, "Failed to send the link. Please try again.");
                        }
                        // Runs after every code, including success, so the button is usable again.
                        btnSubmit.setEnabled(true);
                    }
                });
        subscriptions.add(subscription);
    }

    public void showCheckEmailDialog(VerifyCodeResponse data) {
        DialogUtil.showConfirmDialog(this, "Check your email",
                "A verification link has been sent to your email address. Please verify your email address within the next 24 hours. Once verified you can log in with your new email. Your email cannot be changed again.",
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Posts the event before finishing, so listeners learn of the change while
                        // this screen closes.
                        startCountdown(120);
                        EventBus.getInstance().post("event_change_email_success", null);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        // Set as soon as the dialog appears, so the caller sees RESULT_OK however the screen
        // closes from here.
        setResult(RESULT_OK);

    }

    /**
     * Start countdown.
     *
     * @param seconds the seconds
     */
    private void startCountdown(int seconds) {
        // Message.obtain reuses a pooled Message; what 100 is the only code countdownHandler acts
        // on.
        Message msg = Message.obtain();
        msg.what = 100;
        msg.arg1 = seconds;
        countdownHandler.sendMessage(msg);
    }

    /**
     * Checks whether the text is a valid email address.
     *
     * @param email the email
     * @return the boolean
     */
    private static boolean isValidEmail(String email) {
        return EmailValidator.isEmail(email);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending request so its callbacks don't touch this screen's views, and removes
        // queued countdown ticks that would otherwise keep posting themselves again.
        subscriptions.unsubscribe();
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
