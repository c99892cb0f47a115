/*
 * Collects the username, optional gender and birthday that finish an email sign-up, checks them,
 * and sends them with the email and password taken from the launching intent. The input listeners
 * keep the submit button enabled only while a username is typed and a date has been picked, and
 * each of them also hides the inline date picker. submit() runs its checks in a fixed order and
 * then calls the presenter. The outcome comes back either as a message to the handler or as a
 * broadcast to the receiver, and both paths end in handleRegisterResult. On success the returned
 * id, name and email are stored, sign-up analytics are sent and the picture step opens.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.constants.Sentinels;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.login.data.LoginData;
import com.obvolio.radar.tv.service.login.handler.LoginPresenter;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.guide.GuidePrefs;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.DateValidator;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.EmojiInputFilter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import ics.datepicker.DatePicker;

import java.util.Calendar;

public class RegisterProfileActivity extends BaseActivity implements View.OnClickListener {

    private LoginRegisterEditText usernameEdit;
    private LoginRegisterSubmitView submitButton;
    private RadioGroup genderGroup;
    private TextView serviceAlertText;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private View genderSplitLine;
    private TextView errorTips;
    /**
     * Gender code sent to the server: 0 when nothing is chosen, 1 for male, 2 for female. It is
     * kept in step with maleSelected and femaleSelected by the radio group listener.
     */
    private int gender = 0;
    private String username;

    /**
     * Becomes true only after the user changes the picker date, so the preset date alone never
     * enables submit.
     */
    private boolean birthdaySelected = false;

    /**
     * Indexed by the picker's zero-based month, so index 0 is the first month.
     */
    private String[] monthNames = new String[]{"January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"};

    private LoginPresenter registerPresenter;
    private TextView birthdayText;
    private DatePicker datePicker;
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * 1 while the birthday text still shows the hint, 2 once a date has been shown. The listener
     * uses this to set the text colour only on the first change.
     */
    private int birthdayStatus;
    private boolean maleSelected;
    private boolean femaleSelected;

    /**
     * Set once a register call is sent and cleared by every handler message, so submit() ignores
     * taps while a request is pending. The broadcast path does not clear it.
     */
    private boolean registering = false;

    private RegisterSuccessReceiver registerReceiver;

    public RegisterProfileActivity() {
    }

    /**
     * Receives the registration outcome as a broadcast. It only reacts to the sign-up success
     * action, and it hides the submit progress bar before handing the serialized result to
     * handleRegisterResult.
     */
    private class RegisterSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action are ignored, so the equals check below only sees real
            // actions.
            if (TextUtils.isEmpty(action)) return;
            if ("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS".equals(action)) {
                submitButton.setProgressBarVisibility(View.GONE);
                CodeResponseDataInfo codeResponseDataInfo = (CodeResponseDataInfo) intent
                        .getSerializableExtra("register");
                handleRegisterResult(codeResponseDataInfo);
            }
        }
    }

    private String email;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_profile);
        // The presenter reports back through the handler field, which is already set because field
        // initializers run before onCreate.
        registerPresenter = new LoginPresenter(getApplication(), handler);
        Intent intent = getIntent();
        email = intent.getStringExtra("register_email");
        password = intent.getStringExtra("register_password");
        // The receiver is registered before the views exist. Its callback only runs later on the
        // main thread, once initViews has assigned submitButton.
        registerSuccessReceiver();
        initViews();
        bindListeners();
    }

    private void initViews() {
        findView();
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.sign_up_profile);
        usernameEdit = (LoginRegisterEditText) findViewById(R.id.edit_register_user_name);
        genderGroup = (RadioGroup) findViewById(R.id.radio_group);
        maleButton = (RadioButton) findViewById(R.id.radio_button_male);
        femaleButton = (RadioButton) findViewById(R.id.radio_button_female);
        genderSplitLine = findViewById(R.id.gender_split_line);
        errorTips = (TextView) findViewById(R.id.register_error_tips);
        submitButton = (LoginRegisterSubmitView) findViewById(R.id.register_submit_bt);
        serviceAlertText = (TextView) findViewById(R.id.register_tip);
        setAgreementText(serviceAlertText, getString(R.string.register_service_alert));
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.sign_up));
        usernameEdit.setEditTextInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        usernameEdit.setEditTextHint(getString(R.string.profile_edit_username));
        usernameEdit.setEditTextLeftIcon(R.drawable.icon_register_name);
        usernameEdit.setRightIconVisibility(View.GONE);
        // Limits the name to 15 characters and passes input through the emoji filter.
        usernameEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(15),
                new EmojiInputFilter()});

        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        datePicker.setVisibility(View.GONE);
        // The calendar is moved one year forward and becomes the picker's maximum date. The
        // initial picker date is the current year with today's month and day, because the year is
        // read back as the advanced year minus one.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        birthYear = calendar.get(Calendar.YEAR) - 1;
        birthMonth = calendar.get(Calendar.MONTH);
        birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        birthdayText.setText(R.string.birthday_input_hint);
        birthdayStatus = 1;
        datePicker.setMaxDate(calendar.getTimeInMillis());
        datePicker.init(birthYear, birthMonth, birthDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Each date change marks the birthday as chosen, refreshes the submit state, swaps
                // in the filled icon and stores the zero-based month. The visible text is built as
                // day, month name and year, for example a picker month of 2 with day 5 shows "5
                // March" followed by the year.
                birthdaySelected = true;
                updateSubmitState();
                birthdayIcon.setImageResource(R.drawable.icon_register_birthday_typed);
                birthYear = year;
                birthMonth = monthOfYear;
                birthDay = dayOfMonth;
                StringBuilder sb = new StringBuilder();
                sb.append(birthDay).append(" ").append(monthNames[monthOfYear]).append(" ").append(birthYear);
                String birthday = sb.toString();
                birthdayText.setText(birthday);
                if (birthdayStatus != 2) {
                    birthdayStatus = 2;
                    birthdayText.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        // birthdayIcon is assigned after init but before any user change, so the listener above
        // finds it set when it runs.
        birthdayIcon = (ImageView) findViewById(R.id.iv_icon_birthday);
    }

    /**
     * Wires the root, birthday row and submit button to onClick, and attaches the username, focus
     * and gender listeners. Every listener except the submit button hides the date picker, so at
     * most one input is open at a time.
     */
    private void bindListeners() {
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        usernameEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit of the name collapses the date picker before the text changes.
                datePicker.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The left icon switches to its filled form while the field holds text, and back
                // when it is emptied.
                username = s.toString();
                updateSubmitState();
                if (TextUtils.isEmpty(username)) {
                    usernameEdit.setEditTextLeftIcon(R.drawable.icon_register_name);
                } else {
                    usernameEdit.setEditTextLeftIcon(R.drawable.icon_register_name_typed);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                username = s.toString();
            }
        });
        usernameEdit.setEditTextOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    datePicker.setVisibility(View.GONE);
                }
            }
        });
        // The group is cleared after every pick, so tapping the same button again fires a new
        // check event and can be treated as a toggle. clearCheck itself re-enters this listener
        // with id -1. That id matches neither branch, so the nested call only hides the picker and
        // keyboard and refreshes the submit state.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                datePicker.setVisibility(View.GONE);
                hideKeyboard();
                // Male tap: a second tap on an already selected male button resets gender to 0 and
                // shows the split line. Otherwise male becomes selected with gender 1, and the
                // female button is always restyled as unselected.
                if (checkedId == R.id.radio_button_male) {
                    femaleSelected = false;
                    if (maleSelected == true) {
                        maleSelected = false;
                        gender = 0;
                        deselectMaleButton();
                        genderSplitLine.setVisibility(View.VISIBLE);
                    } else {
                        maleSelected = true;
                        gender = 1;
                        selectMaleButton();
                        genderSplitLine.setVisibility(View.GONE);
                    }
                    genderGroup.clearCheck();
                    deselectFemaleButton();
                } else if (checkedId == R.id.radio_button_female) {
                    maleSelected = false;
                    if (femaleSelected == true) {
                        femaleSelected = false;
                        gender = 0;
                        deselectFemaleButton();
                        genderSplitLine.setVisibility(View.VISIBLE);
                    } else {
                        femaleSelected = true;
                        gender = 2;
                        selectFemaleButton();
                        genderGroup.clearCheck();
                        genderSplitLine.setVisibility(View.GONE);
                    }
                    genderGroup.clearCheck();
                    deselectMaleButton();
                }
                updateSubmitState();
            }
        });
    }

    /**
     * The four styling helpers set the background, text colour and left icon of one button. They
     * change only the look, while the selected flags and gender are kept by the group listener.
     */
    private void selectMaleButton() {
        maleButton.setBackgroundResource(R.drawable.radio_button_selected_left);
        maleButton.setTextColor(ContextCompat.getColor(this, R.color.register_male_selected));
        maleButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_man_typed), null, null, null);
    }

    private void deselectMaleButton() {
        maleButton.setBackgroundResource(R.drawable.radio_button_unselected_left);
        maleButton.setTextColor(ContextCompat.getColor(this, R.color.register_gender_normal_color));
        maleButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_male), null, null, null);
    }

    private void selectFemaleButton() {
        femaleButton.setBackgroundResource(R.drawable.radio_button_selected_right);
        femaleButton.setTextColor(ContextCompat.getColor(this, R.color.register_female_selected));
        femaleButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_female_typed), null, null, null);
    }

    private void deselectFemaleButton() {
        femaleButton.setBackgroundResource(R.drawable.radio_button_unselected_right);
        femaleButton.setTextColor(ContextCompat.getColor(this, R.color.register_gender_normal_color));
        femaleButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_female), null, null, null);
    }

    /**
     * Tapping the background dismisses the keyboard and picker, and tapping the birthday row
     * closes the keyboard before opening the picker.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.root:
                hideKeyboard();
                datePicker.setVisibility(View.GONE);
                break;
            case R.id.birthday_layout:
                hideKeyboard();
                datePicker.setVisibility(View.VISIBLE);
                break;
            case R.id.register_submit_bt:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard using the username field's window token and drops its focus, so the
     * field's focus listener stops re-firing.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
        usernameEdit.clearFocus();
    }

    /**
     * Checks run in a fixed order and the first failure shows its dialog and stops. The order is:
     * name present, tap debounce, no pending request, sensitive-word filter, username format, then
     * age and birthday validity. An empty name is reported even during a pending request because
     * it is tested before the registering guard.
     */
    private void submit() {
        if (TextUtils.isEmpty(username)) {
            showUsernameError("");
        } else {
            if (isDuplicateClick()) {
                LogUtil.debug("debug_log", "RegisterProfileActivity--> register 重复点击 无效");
                return;
            }
            if (!registering) {
                // A non-empty result from the filter is treated as a sensitive-word match.
                String sensitiveName = SensitiveWordFilter.filterDefault(getApplicationContext(), username);
                if (!TextUtils.isEmpty(sensitiveName)) {
                    showUsernameError("sensitive");
                } else {
                    if (!EmailValidator.isValidUsername(username)) {
                        showUsernameError("");
                    } else {
                        // The same zero-based month goes to both date checks, and
                        // showBirthdayError repeats the validity check to pick which message to
                        // show.
                        if (!isAdult(this.birthYear, this.birthMonth, this.birthDay) || !DateValidator.isValidBirthday(this.birthYear, this.birthMonth, this.birthDay)) {
                            showBirthdayError();
                        } else {
                            // Calendar months are zero-based, so one is added to get the calendar
                            // month for the server string.
                            String birthday = formatDate(this.birthYear, this.birthMonth + 1, this.birthDay);
                            registerAccount(email, password, username, birthday, gender);
                            registering = true;
                        }
                    }
                }
            }
        }
    }

    private long lastClickTime = 0;

    /**
     * Taps closer than 500 ms to the last accepted tap are rejected, and only accepted taps move
     * lastClickTime. For example, taps at 1000, 1300 and 1600 ms: 1000 is accepted, 1300 is
     * rejected with a 300 ms gap, and 1600 is accepted because its gap from 1000 is 600 ms.
     */
    private boolean isDuplicateClick() {
        final long timeGap = 500;
        boolean isInvalid = false;
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= timeGap) {
            lastClickTime = now;
        } else {
            isInvalid = true;
        }
        return isInvalid;
    }

    /**
     * Shows the under-age message by default, or the second message when the date itself fails
     * validation.
     */
    private void showBirthdayError() {
        String alert = getString(R.string.profile_edit_dobAlert);
        if (!DateValidator.isValidBirthday(this.birthYear, this.birthMonth, this.birthDay)) {
            alert = getString(R.string.profile_edit_dobAlert2);
        }
        DialogUtil.showConfirmDialog(RegisterProfileActivity.this, null,
                alert, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void registerAccount(String email, String password, String username, String birthday, int gender) {
        // The gender code is sent as its decimal string, "0", "1" or "2".
        registerPresenter.register(email, password, username, birthday, gender + "");
    }

    /**
     * Reports the no-value result to the caller, opens the picture step with request code 102 and
     * closes this screen.
     */
    private void goToSetPicture() {
        setResult(Sentinels.noValue);
        Intent intent = new Intent(getApplication(), SetPictureActivity.class);
        startActivityForResult(intent, 102);
        finish();
    }

    /**
     * The only code that changes the text is "sensitive", which swaps the generic format alert for
     * the sensitive-name message.
     */
    private void showUsernameError(String errorCode) {
        String usernameTitle = getString(R.string.profile_edit_usernameTitle);
        String usernameAlert = getString(R.string.profile_edit_usernameAlert);
        String usernameOK = getString(R.string.common_button_ok);
        if (errorCode.equals("sensitive")) usernameAlert = getString(R.string.profile_alert_userameContent);
        DialogUtil.showConfirmDialog(RegisterProfileActivity.this, usernameTitle,
                usernameAlert, usernameOK,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private ImageView birthdayIcon;

    /**
     * Unregisters the receiver, cancels the presenter and drops queued handler messages, so no
     * result is delivered to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != registerReceiver) {
            unregisterReceiver(registerReceiver);
            registerReceiver = null;
        }
        if (registerPresenter != null) {
            registerPresenter.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Makes the terms phrase inside content, and the privacy-policy string appended after a space,
     * into tappable spans that open their screens. content must contain the service string:
     * indexOf returns -1 otherwise, and setSpan rejects a negative range.
     */
    protected void setAgreementText(TextView textView, String content) {
        LabeledTriangleDrawable termsSpan = new LabeledTriangleDrawable(getResources().getColor(R.color.colorLoginNormal), new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {

            @Override
            public void onClick(View widget, LabeledTriangleDrawable span) {
                Intent intent = new Intent(getApplication(), TermsOfServiceActivity.class);
                // A failure to start the screen is logged instead of being thrown out of the
                // click.
                try {
                    RegisterProfileActivity.this.startActivity(intent);
                } catch (Exception e) {
                    Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                }
            }
        });
        LabeledTriangleDrawable privacySpan = new LabeledTriangleDrawable(getResources().getColor(R.color.colorLoginNormal), new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {

            @Override
            public void onClick(View widget, LabeledTriangleDrawable span) {
                Intent intent = new Intent(getApplication(), PrivacyPolicyActivity.class);
                try {
                    RegisterProfileActivity.this.startActivity(intent);
                } catch (Exception e) {
                    Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                }
            }
        });
        termsSpan.setLabel("https://github.com/example-user");
        SpannableStringBuilder termsSpanBuilder = new SpannableStringBuilder(content);
        String service = getString(R.string.service);
        int start = content.indexOf(service);
        termsSpanBuilder.setSpan(termsSpan, start, start + service.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacySpan.setLabel("https://github.com/example-user");
        String privacy = getString(R.string.privacy_policy);
        SpannableStringBuilder privacySpanBuilder = new SpannableStringBuilder(privacy);
        privacySpanBuilder.setSpan(privacySpan, 0, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(termsSpanBuilder);
        textView.append(" ");
        textView.append(privacySpanBuilder);
        // LinkMovementMethod sends taps to the spans, and a highlight colour of 0 leaves no tint
        // on a tapped link.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(0);
    }

    /**
     * Builds a yyyyMMdd string, padding the month and day to two digits. For example, month 3 and
     * day 7 become "03" and "07" after the four-digit year, giving eight characters.
     */
    private String formatDate(int year, int month, int day) {
        StringBuilder builder = new StringBuilder(8);
        builder.append(year);
        if (month < 10) builder.append("0");
        builder.append(month);
        if (day < 10) builder.append("0");
        builder.append(day);
        return builder.toString();
    }

    /**
     * 根據當前日期判斷用戶年齡是否已滿17歲
     */
    private boolean isAdult(int year, int month, int day) {
        // The cutoff is this moment minus 17 years. The birth date is then set on the same
        // calendar, which keeps the current time of day, so a birthday exactly 17 years ago gives
        // equal millis and passes through the <= test.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -17);
        long tmp = calendar.getTimeInMillis();
        calendar.set(year, month, day);
        long birthMillis = calendar.getTimeInMillis();
        return (birthMillis <= tmp);
    }

    /**
     * Listens only for the sign-up success action, and the receiver is kept in a field so
     * onDestroy can unregister it.
     */
    private void registerSuccessReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS");
        registerReceiver = new RegisterSuccessReceiver();
        registerReceiver(registerReceiver, filter);
    }

    /**
     * A null result and any unlisted code show the generic failure tip. Code 200 counts as success
     * only when the state flag is also true.
     */
    private void handleRegisterResult(CodeResponseDataInfo codeResponseDataInfo) {
        if (codeResponseDataInfo == null) {
            showTips(getString(R.string.registration_failed), handler);
            return;
        }
        switch (codeResponseDataInfo.getCode()) {
            //REGISTER SUCCESS
            case 200:
                if (codeResponseDataInfo.isState()) {
                    // The picture screen is started before the user info is saved. finish() only
                    // schedules closing, so the analytics, token update and guide prefs below
                    // still run in this call.
                    goToSetPicture();

                    // Answers
                    SignUpEvent signUpEvent = new SignUpEvent()
                            .putMethod("Platform Set Password")
                            .putSuccess(true);
                    Answers.getInstance().logSignUp(signUpEvent);

                    saveUserInfo(codeResponseDataInfo);

                    // Adjust
                    AdjustUtil.trackEventForUser(AdjustEventTokens.eventToken6, PrefsUtil.getString(getApplicationContext(), "uid"));

                    //Tenjin
                    TenjinUtil.trackSignUpEmail(this);

                    // Level
                    AdjustUtil.trackLevel(1);

                    ServiceNavigator.startUpdateImToken(getApplication());
                    finish();

                    //save prefs to show guide
                    GuidePrefs.saveNearbyKey(getApplicationContext(), 0);
                    GuidePrefs.saveFeatureKey(getApplicationContext(), 0);
                    GuidePrefs.saveFlowKey(getApplicationContext(), true);

                } else {
                    showTips(getString(R.string.registration_failed), handler);
                }
                break;
            //ACCOUNT ALREADY EXISTS
            case 302:
                showTips(getString(R.string.account_already_exists), handler);
                break;
            //PARAMETER ERROR
            case 500:
                showTips(getString(R.string.parameter_error), handler);
                break;
            //DUPLICATE THE NICKNAME
            case 311:
                showTips(getString(R.string.profile_edit_usernameToast), handler);
                break;
            //REGISTER FAILED
            default:
                showTips(getString(R.string.registration_failed), handler);
                break;
        }
    }

    /**
     * Stores uid, name and email only when the response carries register info, and does nothing
     * otherwise.
     */
    private void saveUserInfo(CodeResponseDataInfo codeResponseDataInfo) {
        if (null != codeResponseDataInfo.getRegisterInfo()) {
            final LoginData loginData = codeResponseDataInfo.getRegisterInfo();
            String uid = loginData.getUid();
            String userName = loginData.getName();
            String userEmail = loginData.getEmail();
            PrefsUtil.putString(App.getAppContext(), "uid", uid);
            PrefsUtil.putString(App.getAppContext(), "user_name", userName);
            PrefsUtil.putString(getApplicationContext(), "user_email", userEmail);
        }
    }

    /**
     * Submit needs a non-empty username and a picked birthday. Gender is not required.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(username) || !birthdaySelected) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Gets presenter results on the main thread and clears registering for every message,
     * including unhandled ones. What 2 carries the response object, and any other object is
     * treated as a failed result. What -2 carries an error string, falling back to the generic
     * failure text when it is empty.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            registering = false;
            switch (msg.what) {
                case 2:
                    if (msg.obj instanceof CodeResponseDataInfo) {
                        CodeResponseDataInfo codeResponseDataInfo = (CodeResponseDataInfo) msg.obj;
                        handleRegisterResult(codeResponseDataInfo);
                    } else {
                        handleRegisterResult(null);
                    }
                    break;
                case -2:
                    final String errorMessages = (String) msg.obj;
                    if (TextUtils.isEmpty(errorMessages)) {
                        showTips(getString(R.string.registration_failed), handler);
                    } else {
                        showTips(errorMessages, handler);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private final String sensitiveFlag = "sensitive";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                if (resultCode == Sentinels.noValue) {
                    setResult(Sentinels.noValue);
                    finish();
                }
                break;
        }
    }
}
