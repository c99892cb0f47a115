/*
 * Collects an email and password for sign-up, checks them locally, and shows results in a tip that
 * hides itself after three seconds. Text watchers copy the inputs into the email and password
 * fields, and a focus listener checks the email when its input loses focus. responseHandler both
 * schedules the tip hiding and dispatches server replies: 10001 goes to onRegisterResponse and
 * 10002 to onCheckEmailResponse, each expecting an okhttp Response in msg.obj. The terms line
 * links "Terms of Service" and "Privacy Policy" to URLs through the nested UrlSpan.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.ToastUtil;

import okhttp3.Response;

import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {
    protected LoginRegisterEditText emailInput;
    private LoginRegisterEditText passwordInput;
    private LoginRegisterSubmitView submitButton;
    private TextView termsTip;
    private TextView errorTip;
    /**
     * Mirror the current input text through the watchers. They are null until the first edit, and
     * every check treats null as empty.
     */
    private String email;
    private String password;
    /**
     * Runs on the main thread and also carries the delayed hideErrorTipRunnable, so removing its
     * callbacks cancels a pending hide.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    onRegisterResponse(msg);
                    break;
                case 10002:
                    onCheckEmailResponse(msg);
                    break;
            }
        }
    };

    private void onCheckEmailResponse(Message msg) {
        // The body is read once as a string and parsed as JSON. The getBoolean("state") result is
        // unused, but it throws when "state" is missing or not a boolean, which sends the reply to
        // the catch block with no tip.
        Response response = (Response) msg.obj;
        try {
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.getInt("code");
            jsonObject.getBoolean("state");
            // Codes other than 200, 302 and 301 change neither the tip nor the icons.
            switch (code) {
                case 200:
                    ToastUtil.showMessage(this, "可以注册");
                    showErrorTip("可以注册");
                    emailInput.setEditTextRightIcon(R.drawable.icon_right);
                    break;
                case 302:
                    ToastUtil.showMessage(this, "用户已存在");
                    showErrorTip("用户已存在");
                    markEmailInvalid();
                    break;
                case 301:
                    ToastUtil.showMessage(this, "邮箱格式错误");
                    showErrorTip("邮箱格式错误");
                    markEmailInvalid();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The invalid look uses text coloured ARGB (255, 227, 31, 100) and the clear icon;
     * markEmailValid restores white text and the gray clear icon.
     */
    private void markEmailInvalid() {
        emailInput.setEditTextLeftIcon(R.drawable.icon_username);
        emailInput.setEditTextColor(Color.argb(255, 227, 31, 100));
        emailInput.setEditTextRightIcon(R.drawable.icon_clear);
    }

    private void markEmailValid() {
        emailInput.setEditTextLeftIcon(R.drawable.icon_username);
        emailInput.setEditTextColor(Color.WHITE);
        emailInput.setEditTextRightIcon(R.drawable.icon_clear_gray);
    }

    private void onRegisterResponse(Message msg) {
        // The progress bar is hidden before parsing, so it goes away on every reply, even one that
        // fails to parse. Unlike the email check, any code other than 200 or 302, and any
        // exception, shows the registration-failed message.
        submitButton.setProgressBarVisibility(View.GONE);
        Response response = (Response) msg.obj;
        try {
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.getInt("code");
            jsonObject.getBoolean("state");
            switch (code) {
                case 200:
                    ToastUtil.showMessage(this, "注册成功");
                    showErrorTip("注册成功");
                    break;
                case 302:
                    ToastUtil.showMessage(this, "用户已存在");
                    showErrorTip("用户已存在");
                    markEmailInvalid();
                    break;
                default:
                    ToastUtil.showMessage(this, "注册失败");
                    showErrorTip("注册失败");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage(this, "注册失败");
            showErrorTip("注册失败");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initViews();
        bindListeners(this);
    }

    private void initViews() {
        emailInput = (LoginRegisterEditText) findViewById(R.id.user_id);
        passwordInput = (LoginRegisterEditText) findViewById(R.id.password);
        submitButton = (LoginRegisterSubmitView) findViewById(R.id.register_submit_bt);
        termsTip = (TextView) findViewById(R.id.register_tip);
        errorTip = (TextView) findViewById(R.id.register_error_tips);
        // The password variation needs the text class bits ORed in to hide input. The email clear
        // icon starts hidden, and the email watcher shows it once text is typed.
        passwordInput.setEditTextInputType(
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        submitButton.setText("SIGN UP");
        emailInput.setEditTextHint("EMAIL");
        passwordInput.setEditTextHint("Password");
        emailInput.setEditTextLeftIcon(R.drawable.icon_username);
        emailInput.setEditTextRightIcon(R.drawable.icon_clear_gray);
        passwordInput.setEditTextLeftIcon(R.drawable.icon_password);
        emailInput.setRightIconVisibility(View.GONE);
        passwordInput.setEditTextRightIcon(R.drawable.icon_password_hide);
        setupTermsLinks();
    }

    /**
     * A single shared instance, so removeCallbacks in showErrorTip finds and cancels the hide that
     * was posted earlier.
     */
    private final Runnable hideErrorTipRunnable = new Runnable() {
        @Override
        public void run() {
            hideErrorTip();
        }
    };

    /**
     * Each call cancels the pending hide and posts a new 3 s hide. Tip A at 0 s followed by tip B
     * at 2 s hides B at 5 s.
     */
    private void showErrorTip(final String tip) {
        errorTip.setText(tip);
        errorTip.setVisibility(View.VISIBLE);
        responseHandler.removeCallbacks(hideErrorTipRunnable);
        responseHandler.postDelayed(hideErrorTipRunnable, 3000);
    }

    private void hideErrorTip() {
        errorTip.setVisibility(View.GONE);
    }

    private void setupTermsLinks() {
        // Both listeners open span.getUrl() with an ACTION_VIEW intent tagged with this app's
        // package as EXTRA_APPLICATION_ID. An empty URL does nothing, and a missing handler only
        // logs a warning; 0xFF1E9EFF is an opaque link colour.
        UrlSpan termsSpan = new UrlSpan(0xFF1E9EFF, new SpanClickHelper.OnSpanClickListener<UrlSpan>() {
            @Override
            public void onClick(View widget, UrlSpan span) {
                String url = span.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Context context = widget.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                    }
                }
            }
        });
        UrlSpan privacySpan = new UrlSpan(0xFF1E9EFF, new SpanClickHelper.OnSpanClickListener<UrlSpan>() {
            @Override
            public void onClick(View widget, UrlSpan span) {
                String url = span.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Context context = widget.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                    }
                }
            }
        });
        termsSpan.setUrl("https://links.example");
        SpannableStringBuilder termsSpanBuilder = new SpannableStringBuilder("By clicking 'SIGN UP' " +
                "you are indicating that you have read and agree to Terms of Service and ");
        // The literal contains "Terms of Service", so termsIndex is never -1, and the span covers
        // termsIndex to termsIndex + 16.
        int termsIndex = termsSpanBuilder.toString().indexOf("Terms of Service");
        termsSpanBuilder.setSpan(termsSpan, termsIndex, termsIndex + "Terms of Service".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder privacySpanBuilder;
        privacySpan.setUrl("https://links.example");
        // The sentence ends in "and ", so appending this builder with no separator reads "...Terms
        // of Service and Privacy Policy".
        privacySpanBuilder = new SpannableStringBuilder("Privacy Policy");
        privacySpanBuilder.setSpan(privacySpan, 0, "Privacy Policy".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsTip.setText(termsSpanBuilder);
        termsTip.append(privacySpanBuilder);
        // Without LinkMovementMethod the spans would receive no clicks; the transparent highlight
        // hides the press colour.
        termsTip.setMovementMethod(LinkMovementMethod.getInstance());
        termsTip.setHighlightColor(Color.TRANSPARENT);
    }

    private void bindListeners(Context context) {
        submitButton.setOnClickListener(this);
        // e-mail
        emailInput.addTextWatcher(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 账号
                email = charSequence.toString();
                // Every edit restores the valid look. The clear icon shows only while there is
                // text.
                markEmailValid();
                if (email != null && email.length() > 0) {
                    emailInput.setRightIconVisibility(View.VISIBLE);
                } else {
                    emailInput.setRightIconVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordInput.addTextWatcher(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps password equal to the current input on each edit.
                password = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Leaving the email input checks it only locally. An empty value shows the empty tip
        // without changing the look, and a bad format shows the format tip and the invalid look. A
        // valid address changes nothing.
        emailInput.setEditTextOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // 失去焦点的回调
                if (!hasFocus) {

                    // The "".equals test comes first and returns false for null, so the null check
                    // that follows still runs safely.
                    if ("".equals(email) || null == email) {
                        //为空时的回调
                        SignUpActivity.this.showErrorTip(getString(R.string.useid_cannot_empty));
                    } else {
                        boolean isValised = EmailValidator.isEmail(email);
                        if (!isValised) {
                            //格式错误的回调
                            SignUpActivity.this.showErrorTip(
                                    getString(R.string.email_format_error));
                            markEmailInvalid();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit id is handled. The checks run in order and stop at the first failure,
        // showing its tip: empty email, bad format, empty password, length outside 8 to 16, then
        // digits-only or letters-only. Example: "abcdefgh" passes the length check but is
        // letters-only, so it gets password_format_error.
        switch (v.getId()) {
            case R.id.register_submit_bt:
                if (TextUtils.isEmpty(email)) {
                    showErrorTip(getString(R.string.useid_cannot_empty));
                } else if (!EmailValidator.isEmail(email)) {
                    showErrorTip(getString(R.string.email_format_error));
                } else if (TextUtils.isEmpty(password)) {
                    showErrorTip(getString(R.string.password_cannot_empty));
                } else if (!EmailValidator.isLengthInRange(password, 8, 16)) {
                    showErrorTip(getString(R.string.password_len));
                } else if (EmailValidator.isDigitsOnly(password) || EmailValidator.isLettersOnly(password)) {
                    showErrorTip(getString(R.string.password_format_error));
                }
                break;
        }
    }

    /**
     * Adds a mutable url to SpanClickHelper. The listeners read it at click time, so setUrl can
     * run after construction, as setupTermsLinks does.
     */
    private class UrlSpan extends SpanClickHelper {
        private String url;

        public UrlSpan(final int linkTextColor,
                       final OnSpanClickListener<UrlSpan> listener) {
            super(linkTextColor, listener);
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(final String url) {
            this.url = url;
        }
    }
}
