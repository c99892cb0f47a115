/*
 * Shows a password form and sends the entered password to a check call that each subclass
 * supplies, then reacts to the server's result code. onCreate binds the views, lets the subclass
 * fill the label, and keeps the continue button enabled only while the field holds text. A tap on
 * the button runs the subclass's Observable on the schedulers from SchedulerTransformer. A success
 * code hands the response data back to the subclass through onPasswordVerified. Each request's
 * Subscription is collected so onDestroy can cancel any that are still running.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CheckPwdResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.ToastUtil2;

import rx.Observable;
import rx.Subscription;

/**
 * Subclasses decide what the label says, which endpoint checks the password and what happens once
 * it is accepted; the layout and the result-code handling live here.
 */
public abstract class BaseCheckPwdActivity extends BaseNavActivity {
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_continue)
    TextView btnContinue;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    /**
     * Holds every request started from onViewClicked; unsubscribing it in onDestroy drops results
     * that would otherwise arrive after the views are gone.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initLabel(tvLabel);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps continue disabled while the field is empty, so a tap cannot send an empty
                // password.
                if (TextUtils.isEmpty(s)) {
                    btnContinue.setEnabled(false);
                } else {
                    btnContinue.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_pwd;
    }

    /**
     * The generated binding class attaches this to btn_continue and wraps it in a debouncing
     * listener.
     */
    @OnClick
    public void onViewClicked() {
        Subscription subscription = createCheckPwdCall(etPwd.getText().toString())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber<CheckPwdResponse>(this) {
                    @Override
                    public void onNext(CheckPwdResponse result) {
                        handleResponse(result);
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        ToastUtil2.createToast(BaseCheckPwdActivity.this, msg);
                    }

                    public void handleResponse(CheckPwdResponse obj) {
                        // 1000 means the password matched; 1001 and 1002 show fixed messages, and
                        // any other code shows nothing.
                        if (obj.getData().getRet() == 1000) {
                            onPasswordVerified(obj.getData());
                        } else if (obj.getData().getRet() == 1001) {
                            ToastUtil2.createToast(BaseCheckPwdActivity.this, "Password is incorrect.");
                        } else if (obj.getData().getRet() == 1002) {
                            ToastUtil2.createToast(BaseCheckPwdActivity.this, " This email has been verified and can't not be changed.");
                        }
                    }
                });
        subscriptions.add(subscription);

    }

    /**
     * Called on each tap with the field's current text; the returned Observable is subscribed
     * right away.
     */
    protected abstract Observable<CheckPwdResponse> createCheckPwdCall(String password);

    /**
     * Receives the response data only when the result code is 1000.
     */
    protected abstract void onPasswordVerified(CheckPwdResponse.Data data);

    /**
     * Called from onCreate after view binding, so tv is the bound label.
     */
    public abstract void initLabel(TextView tv);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }
}
