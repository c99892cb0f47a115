/*
 * Changes the account password in two steps on one screen. The user first enters the current
 * password, which is checked locally for format and then sent with type "1" to verify it. On
 * success the current-password section is hidden and the new-password section shown. The new
 * password is entered twice, checked for match and format, and sent with type "2" along with the
 * current password. Text watchers keep trimmed copies of the fields and enable the buttons, and
 * both requests go through changePassword, whose callback routes the response by type.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ChangePasswordResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.view.PasswordEditText;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SpanUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import rx.Subscription;

/**
 * 修改密码界面
 */
public class PasswordActivity extends BaseNavActivity implements View.OnClickListener {

    private PasswordEditText passwordInput;
    private TextView changePasswordButton;
    private View currentPasswordContainer;
    private View confirmPasswordContainer;
    private PasswordEditText confirmPasswordInput;
    private PasswordEditText confirmAgainInput;
    private TextView submitButton;

    private View rootView;

    /**
     * These trimmed copies are what get validated and sent, so leading and trailing spaces never
     * reach the server.
     */
    private String currentPassword;//当前密码
    private String newPassword;//新密码
    private String confirmNewPassword;//再次输入新密码

    /**
     * Only the most recent request is kept, so onDestroy can unsubscribe just that one.
     */
    private Subscription request;
    /**
     * Holds the most recently created toast so onDestroy can cancel it.
     */
    private Toast toast;
    private TextView introduceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.change_password_title));
        findView();
        findViews();
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password;
    }

    private void bindListeners() {
        // Tapping the empty background hides the keyboard.
        rootView.setOnClickListener(this);
        changePasswordButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentPassword = s.toString().trim();
                // The button state tests the untrimmed text, so whitespace alone enables it; the
                // trimmed value is what gets validated.
                if (TextUtils.isEmpty(s)) {
                    changePasswordButton.setEnabled(false);
                } else {
                    changePasswordButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        confirmPasswordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPassword = s.toString().trim();
                // Submit becomes clickable only when both new-password fields hold non-blank text;
                // whether they match is checked later, on click.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmAgainInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmNewPassword = s.toString().trim();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateSubmitState() {
        // Both values are trimmed, so whitespace-only input counts as empty; before a watcher has
        // fired the value is null, which TextUtils.isEmpty also treats as empty.
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmNewPassword)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    private void findViews() {
        rootView = findViewById(R.id.change_password_root);
        currentPasswordContainer = findViewById(R.id.input_current_password_root);
        passwordInput = (PasswordEditText) findViewById(R.id.et_password_input);
        changePasswordButton = (TextView) findViewById(R.id.change_password_btn);
        confirmPasswordContainer = findViewById(R.id.confirm_password_input);
        confirmPasswordInput = (PasswordEditText) findViewById(R.id.et_password_confirm);
        confirmAgainInput = (PasswordEditText) findViewById(R.id.et_password_confirm_again);
        submitButton = (TextView) findViewById(R.id.submit_password_btn);
        introduceText = (TextView) findViewById(R.id.tv_password_introduce);

        highlightIntroduce(introduceText);
        passwordInput.setEditTextHint(getString(R.string.et_hint_password));
        passwordInput.setEditTextInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        passwordInput.setEditTextRightIcon(R.drawable.icon_password_hide);
        passwordInput.setLeftIconVisibility(View.GONE);
        passwordInput.setEditTextHintColor(ContextCompat.getColor(this,R.color.et_password_hint_color));
        passwordInput.setEditTextColor(ContextCompat.getColor(this,R.color.et_password_color));

        confirmPasswordInput.setEditTextHint(getString(R.string.et_new_password));
        confirmPasswordInput.setEditTextInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        confirmPasswordInput.setEditTextRightIcon(R.drawable.icon_password_hide);
        confirmPasswordInput.setLeftIconVisibility(View.GONE);
        confirmPasswordInput.setEditTextHintColor(ContextCompat.getColor(this,R.color.et_password_hint_color));
        confirmPasswordInput.setEditTextColor(ContextCompat.getColor(this,R.color.et_password_color));

        confirmAgainInput.setEditTextHint(getString(R.string.et_confirm_new_password));
        confirmAgainInput.setEditTextInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        confirmAgainInput.setEditTextRightIcon(R.drawable.icon_password_hide);
        confirmAgainInput.setLeftIconVisibility(View.GONE);
        confirmAgainInput.setEditTextHintColor(ContextCompat.getColor(this,R.color.et_password_hint_color));
        confirmAgainInput.setEditTextColor(ContextCompat.getColor(this,R.color.et_password_color));

    }

    private void highlightIntroduce(TextView text) {
        String introduce = getString(R.string.password_introduce);
        // Colours the "8-16" part of the introduction text. For a text like "Use 8-16 characters",
        // indexOf returns 4 and endIndex is 8, which spans exactly those four characters.
        int startIndex = introduce.indexOf("8-16");
        int endIndex = startIndex + 4;
        SpanUtil.setColorSpan(text, startIndex, endIndex, introduce);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password_root:
                hideSoftboard();//隐藏键盘
                break;
            case R.id.change_password_btn:
                onChangePasswordClick();
                break;
            case R.id.submit_password_btn:
                // Reached only while submit is enabled, so newPassword is non-null here; a
                // mismatch shows a toast and sends nothing.
                if (!newPassword.equals(confirmNewPassword)) {
                    toast = ToastUtil2.createToast(this, getString(R.string.password_not_match));
                } else if (isPasswordInvalid(confirmNewPassword)) {
                    return;
                } else {
                    submitNewPassword();
                }
                break;
        }
    }

    /**
     * 检测密码格式是否正确：8-16 位
     *
     * @param password 要检测的字符串
     * @return 非法密码返回true, 合法密码返回false
     */
    private boolean isPasswordInvalid(String password) {
        boolean result = false;
        // A password is rejected if its length is outside 8 to 16, if it is only digits or only
        // letters, or if EmailValidator does not report a mix of letters and digits; any one
        // failure shows the format toast.
        if (!EmailValidator.isLengthInRange(password, 8, 16)
                || EmailValidator.isDigitsOnly(password)
                || EmailValidator.isLettersOnly(password)
                || !EmailValidator.isAlphanumericMix(password)) {
            toast = ToastUtil2.createToast(this, getString(R.string.password_format_error));
            result = true;
        }
        return result;
    }

    private void onChangePasswordClick() {
        // A current password that fails the format check is stopped here without a server call.
        if (isPasswordInvalid(currentPassword) || TextUtils.isEmpty(currentPassword)) {
            return;
        }
        verifyOldPassword(currentPassword);
    }

    private void submitNewPassword() {
        // Repeats the emptiness and match checks so that this method alone never sends mismatched
        // values.
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmNewPassword)
                || !newPassword.equals(confirmNewPassword)) {
            return;
        }
        // Type "2" sends both the verified current password and the new one.
        changePassword("2", currentPassword, newPassword);
    }

    private void verifyOldPassword(String currentPassword) {
        // Type "1" only verifies, so the new-password argument is empty.
        changePassword("1", currentPassword, "");
    }

    /**
     * type is final so the subscriber can route the response to the verify or the change handler;
     * any other type would be dropped, and this class passes only "1" and "2".
     */
    private void changePassword(final String type, String oldPassword, String newPassword) {
        request = ObvoLioApi.ApiFactory.getInstance()
                .changePassword("changePwd", type, oldPassword, newPassword)
                .compose(SchedulerTransformer.<ChangePasswordResponse>create())
                .subscribe(new AbstractSubscriber<ChangePasswordResponse>() {
                    @Override
                    public void onNext(ChangePasswordResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors get only the base subscriber's handling; no screen state changes.
                        super.onError(e);
                    }

                    private void handleResponse(ChangePasswordResponse response) {
                        if (type.equals("1")) {
                            onVerifyOldPassword(response);
                        } else if (type.equals("2")) {
                            onPasswordChanged(response);
                        }
                    }
                });
    }

    private void onVerifyOldPassword(ChangePasswordResponse response) {
        // A confirmed current password swaps the two sections and moves focus to the first
        // new-password field.
        if (response.isState()) {
            currentPasswordContainer.setVisibility(View.GONE);
            confirmPasswordContainer.setVisibility(View.VISIBLE);
            confirmPasswordInput.getEditText().requestFocus();
        } else {
            toast = ToastUtil2.createToast(this, getString(R.string.password_error));
        }
    }

    private void onPasswordChanged(ChangePasswordResponse response) {
        if (response.isState()) {
            LogUtil.debug("debug_log", "PasswordActivity --> 重置密码"+" code = "+response.getCode());
            Dialog dialog = DialogUtil.showConfirmDialog(this, null, getString(R.string.password_modify_success), getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PasswordActivity.this.finish();
                }
            });
            // The dialog cannot be dismissed by touch or back, so the activity finishes only
            // through its button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            int retCode = response.getData().getRet();
            // Any code other than 1001 to 1004 also shows nothing.
            if (retCode == 1001
                    || retCode == 1002
                    || retCode == 1003) {
                // 1001-1003 不做处理
            } else if (retCode == 1004) {
                toast = ToastUtil2.createToast(this, getString(R.string.history_password));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            // Unsubscribing stops a pending response from being handled after this activity is
            // destroyed.
            request.unsubscribe();
        }
        if (toast != null) {
            toast.cancel();
        }
    }
}
