/*
 * Runs the phone verification screen in two modes, chosen by the "status" extra. When it is 1, the
 * number on record is shown locked and the code button asks the presenter to start a phone change;
 * otherwise the user picks a country, requests an SMS code and submits it. Clicks and text
 * watchers call into SmsVerifyPresenter, which answers through the VerifyStateView and
 * VerifyResultView callbacks. A Handler countdown blocks new code requests for SECONDS seconds and
 * resumes after a restart from the presenter's saved send time. Success ends the screen with
 * RESULT_OK, through the success screen, the password-check result or the change-phone bus topic.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.Manifest;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.present.verify.SmsVerifyPresenter;
import com.obvolio.radar.tv.present.verify.view.VerifyResultView;
import com.obvolio.radar.tv.present.verify.view.VerifyStateView;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.ToastUtil2;

import rx.Observable;
import rx.functions.Action1;

/**
 * Implements both presenter view interfaces, so one presenter instance reports sent codes, check
 * results, countries and errors straight back to this screen.
 */
public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener, VerifyStateView, VerifyResultView{

    /**
     * Read from the UserKeys.uidKey extra and handed to the presenter; this class does nothing
     * else with it.
     */
    private String sourceParam;
    private SmsVerifyPresenter presenter;

    private TextView countryText;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView verifyButton;
    private Button getPhoneCodeButton;

    /**
     * Lockout length in seconds, used both for a fresh countdown and to decide in onCreate whether
     * a saved send is recent enough to resume.
     */
    private int SECONDS = 60;
    private Handler countdownHandler;
    /**
     * Set only in reset() and never cleared in this class; once true, the phone watchers keep the
     * code button off and the submit and change buttons cannot be enabled by typing.
     */
    private boolean isRequesting;
    /**
     * True while countdown ticks are pending, so the phone watchers cannot re-enable the code
     * button in the middle of a countdown.
     */
    private boolean isCountingDown;
    private ProgressBar progressBar;

    /**
     * Last country given to showCountry; its short name is sent with the SMS request, and onCreate
     * seeds it in both modes.
     */
    private Country selectedCountry;
    private TextView contactText;
    private TextView policyText;
    /**
     * Copy of the "status" extra; 1 sends the code button to the change-phone request, and any
     * other value sends it to the first-time SMS request.
     */
    private int verifyStatus;
    private TextView changePhoneButton;

    /**
     * Kept so onDestroy can unregister the same observable that onCreate subscribed to.
     */
    private Observable<Object> busSubscription;
    private View timeHint;

    /**
     * Intent for the first-time flow: status 0 with null phone extras, so onCreate takes the
     * submit branch and defaults the country to US.
     */
    public static Intent createIntent(Context context, String sourceParam) {
        return new Intent(context, VerifyPhoneActivity.class).putExtra(UserKeys.uidKey, sourceParam)
                .putExtra("status", 0)
                .putExtra("phone", (String) null)
                .putExtra("phone_state", (String) null)
                .putExtra("phone_code", (String) null);
    }

    /**
     * Intent for an existing number; with status 1, onCreate shows phone read-only and builds the
     * country label from phone_state (short name) and phone_code (dialing code).
     */
    public static Intent createStatusIntent(Context context, String sourceParam
            , int status
            , String phone
            , String phoneState
            , String phoneCode) {
        return new Intent(context, VerifyPhoneActivity.class).putExtra(UserKeys.uidKey, sourceParam)
                .putExtra("status", status)
                .putExtra("phone", phone)
                .putExtra("phone_state", phoneState)
                .putExtra("phone_code", phoneCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        long time;

        // Created in onCreate, so it posts to the thread that runs onCreate and is safe to use for
        // touching views.
        countdownHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A message with what 100000 hides the current tip; showTips gets this same
                // handler in every call in this class.
                if(msg.what == 100000){
                    hideTip();
                }else if(msg.what == 1000){
                    // Each tick shows the seconds left and reposts itself one second later with
                    // arg1 lowered by one, so starting at 3 shows 3S, 2S, 1S and then restores Get
                    // Code.
                    int second = msg.arg1;
                    if(second == 0){
                        // At zero the button comes back on only if the typed number passes
                        // isValidPhone.
                        updateGetCodeButton(true, 0);
                        isCountingDown = false;
                    }else{
                        isCountingDown = true;
                        updateGetCodeButton(false, second);
                        Message message = Message.obtain();
                        message.what = 1000;
                        message.arg1 = second-1;
                        sendMessageDelayed(message, 1000);
                    }
                }
            }
        };

        sourceParam = getIntent().getStringExtra(UserKeys.uidKey);
        presenter = new SmsVerifyPresenter(this, sourceParam);

        findView();

        // Resumes a lockout after a restart: with 15000 ms elapsed, the countdown starts at (60000
        // - 15000) / 1000 = 45 s; the int cast truncates, so 15500 ms gives 44.
        if((time = presenter.getElapsedSinceSend()) < SECONDS * 1000){
            startCountdown((int) (((SECONDS*1000- time)*1.0f)/1000));
        }

        verifyStatus = getIntent().getIntExtra("status", 0);
        // Status 1 means a number is already on record: the field is prefilled and locked, the
        // button reads Verified, and the watchers drive the change button instead of the submit
        // button.
        if (verifyStatus == 1) {
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateChangeButtonState();

                    // Emptying the code field removes the red error background that
                    // showAccountError sets.
                    if (TextUtils.isEmpty(s)) {
                        codeInput.setBackgroundResource(R.drawable.phone_tv_bg);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Enables the code button only for a non-empty number with no request or
                    // countdown running; the six-character rule is checked later, in onClick.
                    if (!TextUtils.isEmpty(s) && !isRequesting && !isCountingDown) {
                        getPhoneCodeButton.setEnabled(true);
                    } else {
                        getPhoneCodeButton.setEnabled(false);
                    }

                    updateChangeButtonState();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            String phone = getIntent().getStringExtra("phone");
            String countryName = getIntent().getStringExtra("phone_state");
            String phoneCode = getIntent().getStringExtra("phone_code");

            // The phone watcher is added just above, so this setText already runs it and sets both
            // buttons from the prefilled number.
            phoneInput.setText(phone);
            // Clearing both focus flags stops the locked number from being edited by keyboard or
            // by touch.
            phoneInput.setFocusable(false);
            phoneInput.setFocusableInTouchMode(false);
            verifyButton.setText("Verified");
            verifyButton.setTextColor(getResources().getColor(R.color.verified_color));
            verifyButton.setBackgroundResource(R.drawable.selector_button_verify);
            // The country comes from the extras rather than the selection screen, so the label
            // shows the stored dialing code and name.
            Country country = new Country();
            country.setSname(countryName);
            country.setCode(phoneCode);
            showCountry(country);
        } else {
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The same rules as the status 1 watchers, but they drive the submit button,
                    // since the change button is not used in this flow.
                    updateVerifyButtonState();

                    if (TextUtils.isEmpty(s)) {
                        codeInput.setBackgroundResource(R.drawable.phone_tv_bg);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s) && !isRequesting && !isCountingDown) {
                        getPhoneCodeButton.setEnabled(true);
                    } else {
                        getPhoneCodeButton.setEnabled(false);
                    }

                    updateVerifyButtonState();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            verifyButton.setText("Submit");
            verifyButton.setTextColor(getResources().getColor(R.color.white));
            verifyButton.setBackgroundResource(R.drawable.selector_button);

            // Default of US (+1), kept until the user picks a country or the presenter sends one
            // back after readTelephonyInfo.
            Country country = new Country();
            country.setSname("US");
            country.setCode("1");
            showCountry(country);

            // Only the first-time flow tries to detect the country from the SIM or the network.
            requestPhonePermission();
        }

        // Any post on this topic closes the screen with RESULT_OK; onDestroy unregisters the same
        // subscription.
        busSubscription = EventBus.getInstance().register("event_change_phone_success");
        busSubscription.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    protected int getLayoutId() {
        return R.layout.activity_verify_phone;
    }

    /**
     * Posts the first tick at once; the handler then reposts itself each second until arg1 reaches
     * 0.
     */
    private void startCountdown(int second){
        Message message = Message.obtain();
        message.what = 1000;
        message.arg1 = second;
        countdownHandler.sendMessage(message);
    }

    /**
     * Called from onCreate before the intent is read; it leaves the change and code buttons
     * disabled until a watcher or the countdown turns them on.
     */
    @Override
    public void findView() {
        super.findView();

        NavigationView navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setTitle(getResources().getString(R.string.account_settings));

        countryText = (TextView) findViewById(R.id.tv_country);
        countryText.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);

        changePhoneButton = (TextView) findViewById(R.id.btn_change);
        changePhoneButton.setEnabled(false);

        getPhoneCodeButton = (Button) findViewById(R.id.btn_get_code);
        getPhoneCodeButton.setEnabled(false);
        timeHint = findViewById(R.id.tv_time_max_hint);

        changePhoneButton.setOnClickListener(this);
        getPhoneCodeButton.setOnClickListener(this);

        verifyButton = (TextView) findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);

        contactText = (TextView) findViewById(R.id.tv_contact);

        // Tapping the address span opens an email chooser with the support address already filled
        // in as the recipient.
        SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable> callUsListener = new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
            @Override
            public void onClick(View widget, LabeledTriangleDrawable span) {
                Intent data = new Intent(Intent.ACTION_SEND);
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{"accounts@support.example"});
                data.setType("text/plain");
                startActivity(Intent.createChooser(data, "Choose Email Client"));
            }
        };

        LabeledTriangleDrawable callUs = new LabeledTriangleDrawable(getResources().getColor(R.color.link_text_color), callUsListener);
        String content = "Any issues, please contact " + "accounts@support.example";

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        // The span offsets are worked out from the same literals used to build the text, so a
        // wording change has to be made in every copy or the link will cover the wrong characters.
        stringBuilder.setSpan(callUs, "Any issues, please contact ".length(), "Any issues, please contact ".length() + "accounts@support.example".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contactText.setText(stringBuilder);
        // LinkMovementMethod is needed for the span to get taps at all; the transparent highlight
        // hides the tint shown on press.
        contactText.setMovementMethod(LinkMovementMethod.getInstance());
        contactText.setHighlightColor(Color.TRANSPARENT);

        policyText = (TextView) findViewById(R.id.tv_policy);

        setupPolicyText();
    }

    /**
     * Uses the same span technique as the contact line, but a tap on the "Privacy Policy" words
     * opens PrivacyPolicyActivity.
     */
    private void setupPolicyText() {
        SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable> callUsListener = new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
            @Override
            public void onClick(View widget, LabeledTriangleDrawable span) {
                Intent intent = new Intent(VerifyPhoneActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        };

        LabeledTriangleDrawable callUs = new LabeledTriangleDrawable(getResources().getColor(R.color.link_text_color), callUsListener);
        String content = "We won't show your mobile number to other users. Read our " + "Privacy Policy" + " to learn more.";

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        stringBuilder.setSpan(callUs, "We won't show your mobile number to other users. Read our ".length(), "We won't show your mobile number to other users. Read our ".length() + "Privacy Policy".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyText.setText(stringBuilder);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Status 1 rule: the change button needs both fields filled and no reset() so far.
     */
    private void updateChangeButtonState() {
        if (TextUtils.isEmpty(codeInput.getText().toString())
                || TextUtils.isEmpty(phoneInput.getText().toString())
                || isRequesting) {
            changePhoneButton.setEnabled(false);
        } else {
            changePhoneButton.setEnabled(true);
        }
    }

    /**
     * First-time rule: submit needs both a number and a code, and no reset() so far.
     */
    private void updateVerifyButtonState() {
        if (TextUtils.isEmpty(codeInput.getText().toString())
                || TextUtils.isEmpty(phoneInput.getText().toString())
                || isRequesting) {
            verifyButton.setEnabled(false);
        } else {
            verifyButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_country:
                Intent intent = new Intent(this, CountrySelectActivity.class);
                // Request code 100 is matched in onActivityResult to read the chosen Country.
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_get_code:
                if (selectedCountry == null) {
                    showTips("Please select country.", countdownHandler);
                    return;
                }

                // Checks length only, so 12345 is rejected and 123456 passes.
                if (!isValidPhone(phoneInput.getText().toString())){
                    showTips("Please enter the correct mobile number!", countdownHandler);
                    return;
                }

                // The change flow starts its request without the typed number, while the SMS send
                // takes the country short name and the number. The button turns off at once so a
                // second tap cannot send again before the response arrives.
                if (!TextUtils.isEmpty(phoneInput.getText().toString()) && selectedCountry != null) {
                    if (verifyStatus == 1) {
                        presenter.requestChangePhone();
                    } else {
                        presenter.sendSmsCode(selectedCountry.getSname(), phoneInput.getText().toString());
                    }
                    getPhoneCodeButton.setEnabled(false);
                }
                break;
            case R.id.btn_change:
                // Disabled while the check runs; showCheckResult or showVerifyNotice turns it back
                // on.
                v.setEnabled(false);
                presenter.verifyChangePhoneCode(codeInput.getText().toString());
                break;
            case R.id.btn_verify:
                // Submit stays off until the presenter answers; showAccountError turns it back on,
                // and showObvoLioResult closes the screen.
                if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                    presenter.verifySmsCode(codeInput.getText().toString());
                    verifyButton.setEnabled(false);
                } else {
                    showTips("Please enter code.", countdownHandler);
                }
                break;
        }
    }

    private static boolean isValidPhone(String phone){
        return !TextUtils.isEmpty(phone)&& phone.length() >5;
    }

    /**
     * With true, restores the label and enables only for a number of valid length; with false,
     * disables and shows the seconds left, for example 42S.
     */
    private void updateGetCodeButton(boolean enabled, int second){
        if(enabled){
            getPhoneCodeButton.setEnabled(isValidPhone(phoneInput.getText().toString()));

            getPhoneCodeButton.setText("Get Code");
        }else{
            getPhoneCodeButton.setEnabled(false);
            getPhoneCodeButton.setText(second+"S");
        }
    }

    /**
     * Starts the full lockout and saves the send time, which onCreate later reads through
     * getElapsedSinceSend to resume the countdown.
     */
    @Override
    public void showVerifyCode(VerifyCodeResponse data) {
        showTips("Verify code has been sent", countdownHandler);
        startCountdown(SECONDS);
        presenter.saveSendTime();
    }

    /**
     * Shows the message and unlocks the code button; any pending countdown ticks keep running and
     * will update the button again.
     */
    @Override
    public void showMessage(String message) {
        showTips(message, countdownHandler);
        updateGetCodeButton(true, 0);
    }

    @Override
    public void showProgress(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showVerifyInfo(VerifyInfo verifyInfo) {

    }

    /**
     * Turns off both request buttons, shows the time hint and sets isRequesting, so the watchers
     * can no longer enable the buttons.
     */
    @Override
    public void reset() {
        getPhoneCodeButton.setEnabled(false);
        changePhoneButton.setEnabled(false);
        timeHint.setVisibility(View.VISIBLE);
        isRequesting = true;
    }

    /**
     * Detaches the presenter, drops pending countdown ticks so the handler stops updating views,
     * and unregisters the bus subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
        countdownHandler.removeMessages(1000);

        EventBus.getInstance().unregister("event_change_phone_success", busSubscription);
    }

    /**
     * The new number is verified: opens the success screen with type 2 (mobile text) and reward 0,
     * and returns RESULT_OK to the caller.
     */
    @Override
    public void showObvoLioResult(ObvoLioResponse resp) {
        verifyButton.setEnabled(false);
        setResult(RESULT_OK);
        startActivity(VerifySuccessActivity.createIntent(this, 2, 0));
        finish();
    }

    /**
     * Turns submit back on for another try and marks the code field red until it is emptied.
     */
    @Override
    public void showAccountError(String message) {
        verifyButton.setEnabled(true);
        showTips(message, countdownHandler);

        codeInput.setBackgroundResource(R.drawable.phone_tv_bg_red);
    }

    /**
     * Request 100 returns the Country chosen in CountrySelectActivity under "obj"; request 102 is
     * the password check, and its success closes this screen as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("obj");
            showCountry(country);
        } else if (requestCode == 102 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Also called by the presenter after loadCountries; the label reads, for example, "+1 US".
     */
    @Override
    public void showCountry(Country country) {
        this.selectedCountry = country;
        countryText.setText("+" + country.getCode() + " "+country.getSname());
    }

    /**
     * Passes the secret key from the code check to the password screen, whose result comes back
     * under request code 102.
     */
    @Override
    public void showCheckResult(CheckVerifyCodeResponse response) {
        changePhoneButton.setEnabled(true);
        startActivityForResult(PhoneCheckPwdActivity.createIntent(VerifyPhoneActivity.this, response.getData().getSecretkey()), 102);
    }

    @Override
    public void showVerifyNotice(String message) {
        changePhoneButton.setEnabled(true);
        ToastUtil2.createToast(this, message);
    }

    /*  request phone state access, then detect the SIM or network country */
    public void requestPhonePermission(){
        String permissions[] = {Manifest.permission.READ_PHONE_STATE};

        if(ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED){
            readTelephonyInfo();
        }else{
            // The answer arrives in onRequestPermissionsResult under code 101; if it is denied,
            // the default country stays.
            ActivityCompat.requestPermissions(this, permissions, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as when the request is cancelled, is ignored.
        if(requestCode == 101 && grantResults.length > 0){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                readTelephonyInfo();
            }
        }
    }

    /**
     * Only the country ISO code reaches the presenter: the SIM value is preferred, and the network
     * value is used when the SIM reports none; if both are empty nothing is loaded and the current
     * country stays.
     */
    private void readTelephonyInfo(){
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId(); // IMEI
        String sdVersion = tm.getDeviceSoftwareVersion();
        String line1Number = tm.getLine1Number(); // phone number
        String networkCountryIso = tm.getNetworkCountryIso();
        String networkOperator = tm.getNetworkOperator();
        String networkOperatorName = tm.getNetworkOperatorName();
        int networkType = tm.getNetworkType();

        int phoneType = tm.getPhoneType();
        String simCountryIso = tm.getSimCountryIso();
        String simOperator = tm.getSimOperator();
        String simOperatorName = tm.getSimOperatorName();

        String simSerialNumber = tm.getSimSerialNumber();
        int simState = tm.getSimState();
        String subscriberId = tm.getSubscriberId(); // IMSI
        String voiceMailNumber = tm.getVoiceMailNumber();

        StringBuilder sb = new StringBuilder();
        sb.append("\nDeviceId(IMEI) = " + deviceId)
                .append("\nDeviceSoftwareVersion = " + sdVersion)
                .append("\nLine1Number = " + line1Number)
                .append("\nNetworkCountryIso = " + networkCountryIso)
                .append("\nNetworkOperator = " + networkOperator)
                .append("\nNetworkOperatorName = " + networkOperatorName)
                .append("\nNetworkType = " + networkType)
                .append("\nPhoneType = " + phoneType)
                .append("\nSimCountryIso = " + simCountryIso)
                .append("\nSimOperator = " + simOperator)
                .append("\nSimOperatorName = " + simOperatorName)
                .append("\nSimSerialNumber = " + simSerialNumber)
                .append("\nSimState = " + simState)
                .append("\nSubscriberId(IMSI) = " + subscriberId)
                .append("\nVoiceMailNumber = " + voiceMailNumber);

        String areaCode = simCountryIso;
        if(TextUtils.isEmpty(areaCode)){
            areaCode = networkCountryIso;
        }

        if(!TextUtils.isEmpty(areaCode)){
            presenter.loadCountries(areaCode);
        }
    }

}
