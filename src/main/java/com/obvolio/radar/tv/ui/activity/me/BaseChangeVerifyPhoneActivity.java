/*
 * Base for screens that send a verification code to a phone number and then submit it, with
 * subclasses supplying the presenter and the submit button style. onCreate binds views with
 * ButterKnife first and creates the presenter before the permission request and cooldown check,
 * since both call into it. A Handler counts the get-code button down each second, and its counting
 * flag keeps the phone watcher from re-enabling the button meanwhile. A sent code starts a
 * 60-second countdown and stores a secret key that submit passes back with the typed code.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.present.verify.AbstractVerifyCodePresenter;
import com.obvolio.radar.tv.present.verify.view.VerifyCodeView;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;

public abstract class BaseChangeVerifyPhoneActivity extends BaseNavActivity implements VerifyCodeView {
    @BindView(R.id.tv_country)
    TextView tvCountry;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    /**
     * Created once in onCreate from the subclass; all code requests and checks go through it.
     */
    private AbstractVerifyCodePresenter presenter;
    /**
     * Taken from the send-code response and passed to verifyCode on submit; null until a code has
     * been sent in this activity instance.
     */
    private String secretKey;
    /**
     * Current country: requestPhonePermission sets a US default with code 1, and the country
     * picker result or a presenter callback may replace it.
     */
    private Country country;
    private String sessionId;
    private Handler handler;
    /**
     * True while the countdown runs; the phone watcher reads it so typing cannot re-enable the
     * get-code button mid-count.
     */
    private boolean counting;
    private TextView policyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_and_verify_phone;
    }

    protected abstract AbstractVerifyCodePresenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before styleSubmitButton and the listeners below, which all use the
        // bound fields.
        ButterKnife.bind(this);
        styleSubmitButton(btnSubmit);
        policyText = findViewById(R.id.tv_policy);
        initPolicyText();
        // Optional extra forwarded with each code request; null when the launching intent lacks
        // it.
        sessionId = getIntent().getStringExtra("session_id");

        presenter = createPresenter();

        // Each message with what 1000 carries the seconds left in arg1. A positive value, for
        // example 45, disables the button, shows 45S and posts 44 one second later. Reaching 0
        // restores the Get Code label and clears counting.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1000) {
                    int time = msg.arg1;
                    if (time == 0) {
                        updateGetCodeButton(true, 0);
                        counting = false;
                    } else {
                        counting = true;
                        updateGetCodeButton(false, time);
                        Message nextMsg = Message.obtain();
                        nextMsg.what = 1000;
                        time--;
                        nextMsg.arg1 = time;
                        sendMessageDelayed(nextMsg, 1000);
                    }

                }
            }
        };

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This enables the button for any non-empty text while not counting, a looser test
                // than the more-than-five-characters rule of isValidPhone used on click.
                if (!TextUtils.isEmpty(s) && !counting) {
                    btnGetCode.setEnabled(true);
                } else {
                    btnGetCode.setEnabled(false);

                }
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        requestPhonePermission();

        // Resumes a countdown after recreation: 20,000 ms since the last send gives (60,000 −
        // 20,000) / 1,000 = 40 seconds left. The int cast truncates, so 59,500 ms left becomes 59.
        long cooldown = presenter.getTimeSinceCodeSent();
        if (cooldown < 60 * 1000) {
            startCountdown((int) ((60 * 1000 - cooldown) * 1.0f / 1000));
        }

    }

    private void initPolicyText() {

        // The clickable span opens a chooser of apps that can send a plain-text message with the
        // contact address as recipient.
        LabeledTriangleDrawable colorClick = new LabeledTriangleDrawable(getResources().getColor(R.color.link_text_color), new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
            @Override
            public void onClick(View view, LabeledTriangleDrawable payload) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"accounts@brightcast.example"});
                i.setType("text/plain");
                startActivity(Intent.createChooser(i, "Choose Email Client"));
            }
        });
        String prefix = "Any issues, please contact ";
        String main = "accounts@brightcast.example";
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix + main);
        // The span covers only the address, from the end of the prefix to the end of the string;
        // exclusive ends keep text inserted beside it outside the span.
        builder.setSpan(colorClick, prefix.length(), prefix.length() + main.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyText.setText(builder);
        // LinkMovementMethod lets taps reach the span, and the transparent highlight hides the
        // press colour.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setHighlightColor(Color.TRANSPARENT);
    }

    public void requestPhonePermission() {

        // A US default with code 1 is shown before the permission check, so a country is set even
        // if permission is denied or no ISO is found.
        Country country = new Country();
        country.setSname("US");
        country.setCode("1");
        showCountry(country);

        final String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE};
        int permission = ContextCompat.checkSelfPermission(this, permissions[0]);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            onPhonePermissionGranted();
        } else {
            // Request code 100 matches the case in onRequestPermissionsResult, which continues
            // with onPhonePermissionGranted when granted.
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    public void onPhonePermissionGranted() {
        String info = getDeviceInfo();
        LogUtil.log("onLinkMicPermissionGranted", "device info read");
    }


    /**
     * 获取手机信息
     *
     * @return 信息内容
     */
    public String getDeviceInfo() {
        // Builds a multi-line text of telephony fields; what affects the screen is the country
        // ISO, which is passed to loadCountries when non-empty.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        @SuppressLint("MissingPermission")
        StringBuilder sb = new StringBuilder().append("\nDeviceId(IMEI) = " + telephonyManager.getDeviceId());
        sb.append("\nDeviceSoftwareVersion = " + telephonyManager.getDeviceSoftwareVersion());

        @SuppressLint("MissingPermission")
        String line1Number = telephonyManager.getLine1Number();
        sb.append("\nLine1Number = " + line1Number);
        sb.append("\nNetworkCountryIso = " + telephonyManager.getNetworkCountryIso());
        sb.append("\nNetworkOperator = " + telephonyManager.getNetworkOperator());
        sb.append("\nNetworkOperatorName = " + telephonyManager.getNetworkOperatorName());
        sb.append("\nNetworkType = " + telephonyManager.getNetworkType());
        sb.append("\nPhoneType = " + telephonyManager.getPhoneType());
        sb.append("\nSimCountryIso = " + telephonyManager.getSimCountryIso());
        sb.append("\nSimOperator = " + telephonyManager.getSimOperator());
        sb.append("\nSimOperatorName = " + telephonyManager.getSimOperatorName());
        @SuppressLint("MissingPermission")
        String simSerialNumber = telephonyManager.getSimSerialNumber();
        sb.append("\nSimSerialNumber = " + simSerialNumber);
        sb.append("\nSimState = " + telephonyManager.getSimState());
        @SuppressLint("MissingPermission")
        String subscriberId = telephonyManager.getSubscriberId();
        sb.append("\nSubscriberId(IMSI) = " + subscriberId);
        sb.append("\nVoiceMailNumber = " + telephonyManager.getVoiceMailNumber());

        String simCountry = telephonyManager.getSimCountryIso();
        String countryIso = telephonyManager.getNetworkCountryIso();
        // The SIM country wins over the network country: SIM us and network ca give us; an empty
        // SIM value falls back to ca.
        if (!TextUtils.isEmpty(simCountry)) {
            countryIso = simCountry;
        }
        if (!TextUtils.isEmpty(countryIso)) {
            presenter.loadCountries(countryIso);
        }
        return sb.toString();
    }

    /**
     * Submit is enabled only when both fields hold text; the code's length is not checked.
     */
    private void updateSubmitButton() {
        String code = etCode.getText().toString();
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    @OnClick({R.id.tv_country, R.id.btn_get_code, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_country:
                startActivityForResult(new Intent(this, CountrySelectActivity.class), 100);
                break;
            case R.id.btn_get_code:

                // Checks run in order: a missing country, then a number of five characters or
                // fewer, each shows a toast and stops; 12345 is rejected, 123456 passes.
                if (country == null) {
                    ToastUtil2.createToast(this, "Please select country.");
                    break;
                }
                if (!isValidPhone(etPhone.getText().toString())) {
                    ToastUtil2.createToast(this, "Please enter the correct mobile number!");
                    break;
                }
                if (!TextUtils.isEmpty(etPhone.getText().toString()) && country != null) {
                    presenter.sendBindCode(country.getSname(), etPhone.getText().toString(), sessionId);
                    // The button stays disabled until showVerifyCodeResult starts the countdown or
                    // showMessage re-enables it.
                    view.setEnabled(false);
                }
                break;
            case R.id.btn_submit:
                // Sends the typed code with the secret key from the latest send response; submit
                // stays disabled until showCheckResult or showVerifyError.
                presenter.verifyCode(etCode.getText().toString(),
                        secretKey
                );
                view.setEnabled(false);
                break;
        }
    }

    private static boolean isValidPhone(String newCode) {
        return (!TextUtils.isEmpty(newCode)) && newCode.length() > 5;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Only a RESULT_OK return is read, taking the chosen Country from the serializable
                // obj extra.
                Country country = (Country) data.getSerializableExtra("obj");
                showCountry(country);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // An empty results array is treated like a denial, so nothing further runs.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    onPhonePermissionGranted();

                }

                break;
            default:
        }
    }

    @Override
    public void showCountry(Country country) {
        this.country = country;
        // Shows for example +1 US for code 1 and short name US.
        tvCountry.setText("+" + country.getCode() + " " + country.getSname());
    }

    @Override
    public void showVerifyCodeResult(VerifyCodeResponse result) {
        // The countdown starts first, then markCodeSent records the send so a later onCreate can
        // resume via getTimeSinceCodeSent.
        startCountdown(60);
        presenter.markCodeSent();

        this.secretKey = result.getData().getSecretkey();
        ToastUtil2.createToast(this, "Verify code has been sent");

    }

    @Override
    public void showMessage(String message) {
        ToastUtil2.createToast(this, message);
        // Errors restore the Get Code label, but the button is enabled only if the number passes
        // isValidPhone.
        updateGetCodeButton(true, 0);
    }

    @Override
    public void showSendResult(VerifyCodeResponse result) {

    }

    @Override
    public void showProgress(boolean show) {
        pbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCheckResult(CheckVerifyCodeResponse result) {
        // Re-enables submit after a check; the response is not otherwise read here.
        btnSubmit.setEnabled(true);
    }

    @Override
    public void showVerifyError(String message) {
        ToastUtil2.createToast(this, message);
        btnSubmit.setEnabled(true);
    }

    /**
     * The first tick is handled right away; the handler reschedules each later one.
     */
    private void startCountdown(int remainSecond) {
        Message msg = Message.obtain();
        msg.what = 1000;
        msg.arg1 = remainSecond;
        handler.sendMessage(msg);
    }

    private void updateGetCodeButton(boolean enable, int second) {
        if (enable) {
            // Re-enabling still needs a number longer than five characters, so an empty or short
            // field keeps the button off.
            btnGetCode.setEnabled(isValidPhone(etPhone.getText().toString()));
            btnGetCode.setText("Get Code");
        } else {
            btnGetCode.setEnabled(false);
            btnGetCode.setText(second + "S");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the handler stops posting once the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called in onCreate right after binding, before any text watcher fires.
     */
    public abstract void styleSubmitButton(TextView submit);
}
