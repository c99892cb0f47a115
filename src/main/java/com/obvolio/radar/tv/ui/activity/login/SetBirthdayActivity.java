/*
 * Collects the user's date of birth during sign-up and then moves on to the picture step. On
 * creation it reads the gender extra, sets up the date picker and the legal text, and starts
 * loading a streamer list through UserInfoFollowLoader. The shared handler receives that list and
 * also the replies from UserInfoController. Picking a date stores year, month and day and enables
 * submit. Submitting checks the 17-year limit and sends the birthday as compact JSON. Whichever
 * update reply arrives (500, 502 or 505), goToNextStep passes the loaded streamers to
 * SetPictureActivity and finishes.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.service.bean.UserProfile;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoFollowLoader;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;
import com.obvolio.radar.tv.ui.dialog.CommonDialog;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import ics.datepicker.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetBirthdayActivity extends BaseAgreementActivity implements View.OnClickListener {

    private static final String TAG = SetBirthdayActivity.class.getSimpleName();
    /**
     * Both codes are passed to loadList and matched in the handler: the loaded code carries a
     * List<UserProfile> in msg.obj, and the retry code triggers another load.
     */
    private final int MSG_STREAMERS_LOADED = 100368;
    private final int MSG_RETRY_STREAMERS = 100369;
    private final int requestCode = 104;
    private int gender;
    private DatePicker datePicker;
    private TextView birthdayText;
    private CommonDialog dialog;
    private UserInfoController userInfoPresenter;
    private LoginRegisterSubmitView submitButton;
    private TextView centerText;
    private TextView registerTip;
    private UserInfoFollowLoader userInfoService;
    /**
     * Starts empty, so goToNextStep can run even if no load ever succeeds; it is replaced whole
     * when MSG_STREAMERS_LOADED arrives.
     */
    private List<UserProfile> streamers = new ArrayList<>();
    private int year;
    /**
     * Kept 0-based, as Calendar and the picker use it; it is shifted to 1-based only when
     * formatted.
     */
    private int month;
    private int day;
    /**
     * Counts retry messages; with the check against 3 there are at most three loads in all: the
     * first one plus two retries.
     */
    private int retryCount;
    /**
     * 1 while the hint text is shown, 2 once the user has changed the date; only the first change
     * switches the text colour to white.
     */
    private int dateState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews must run before bindClicks, which uses submitButton. Both
        // controllers need the handler, which already exists because it is a field initializer.
        // Any exception here is printed and setup stops where it failed.
        try {
            setContentView(R.layout.activity_set_birthday);
            readGender();
            initViews();
            bindClicks();
            userInfoPresenter = new UserInfoController(this, handler);
            userInfoService = new UserInfoFollowLoader(this, handler);

            // Runs last, so userInfoService is set before loadList posts anything back.
            loadStreamers();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadStreamers() {
        userInfoService.loadList(this, MSG_RETRY_STREAMERS, MSG_STREAMERS_LOADED);
    }

    private void readGender() {
        // Defaults to 0 when the extra is missing.
        gender = getIntent().getIntExtra("gender", 0);
    }

    private void initViews() {
        findView();
        ((TextView) findViewById(R.id.title)).setText(R.string.birthday_title);
        ((SignUPIndicator) findViewById(R.id.sign_up_indicator)).setIndicator(5);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        centerText = (TextView) findViewById(R.id.center_textView);
        centerText.setText(R.string.legal_obligations);
        // Replaces the plain text set just above with the spanned version.
        applyAgreementLinks(centerText, getString(R.string.legal_obligations));
        centerText.setVisibility(View.VISIBLE);

        registerTip = (TextView) findViewById(R.id.register_tip);
        registerTip.setText(R.string.legal_obligations);
        registerTip.setVisibility(View.GONE);
        submitButton = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        // Stays disabled until onDateChanged fires, so submit cannot send the untouched default
        // date.
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.sign_up));

        datePicker = (DatePicker) findViewById(R.id.date_picker);

        // Moving the calendar a year ahead gives the picker's upper limit; subtracting one puts
        // year back to the current year. With today in year Y, calendar holds Y+1, year is Y, and
        // month and day are today's.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        year = calendar.get(Calendar.YEAR) - 1;
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        birthdayText.setTextColor(Color.parseColor("#6e6e84"));
        birthdayText.setText(R.string.birthday_input_hint);
        dateState = 1;

        // Dates up to one year after today are selectable; isOldEnough is what rejects recent
        // dates at submit.
        datePicker.setMaxDate(calendar.getTimeInMillis());
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                SetBirthdayActivity.this.year = year;
                SetBirthdayActivity.this.month = monthOfYear;
                SetBirthdayActivity.this.day = dayOfMonth;
                // The picker reports a 0-based month, so 1 is added for display; the stored field
                // stays 0-based.
                birthdayText.setText(formatDate(year, monthOfYear + 1, dayOfMonth));
                if (dateState != 2) {
                    dateState = 2;
                    birthdayText.setTextColor(getResources().getColor(R.color.white));
                }

                submitButton.setEnabled(true);
            }

        });
    }

    @Override
    protected void applyAgreementLinks(TextView legalObligations, String fullText) {
        // Clicking this span opens TermsOfServiceActivity; if no activity can be started, the
        // exception is logged instead of crashing.
        LabeledTriangleDrawable termsOfService =
                new LabeledTriangleDrawable(getResources().getColor(R.color.colorLoginNormal), new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
                    @Override
                    public void onClick(View v, LabeledTriangleDrawable span) {
                        Context context = getApplication();
                        Intent intent = new Intent(context, TermsOfServiceActivity.class);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.w(
                                    "URLSpan", "Activity was not found for intent, " + intent.toString());
                        }
                    }
                });
        LabeledTriangleDrawable privacyPolicy =
                new LabeledTriangleDrawable(getResources().getColor(R.color.colorLoginNormal), new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
                    @Override
                    public void onClick(View v, LabeledTriangleDrawable span) {
                        Context context = getApplication();
                        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.w(
                                    "URLSpan", "Activity was not found for intent, " + intent.toString());
                        }
                    }
                });

        termsOfService.setLabel("https://profile.example/dev");
        SpannableStringBuilder spanTermsOfService = new SpannableStringBuilder(fullText);
        String serviceString = getString(R.string.service);
        // The span range assumes the service string occurs inside fullText.
        int serviceIndex = fullText.indexOf(serviceString);
        spanTermsOfService.setSpan(termsOfService, serviceIndex, serviceIndex + serviceString.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyPolicy.setLabel("https://profile.example/dev");
        String privacyString = getString(R.string.privacy_policy);
        // The privacy span covers a separate builder holding only the privacy text, which is
        // appended after fullText.
        SpannableStringBuilder spanPrivacyPolicy = new SpannableStringBuilder(privacyString);
        spanPrivacyPolicy.setSpan(privacyPolicy, 0, privacyString.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        // The result is fullText with the service substring clickable, then a space, then the
        // clickable privacy text.
        legalObligations.setText(spanTermsOfService);
        legalObligations.append(" ");
        legalObligations.append(spanPrivacyPolicy);

        // LinkMovementMethod is what routes touches to the clickable spans; the transparent
        // highlight hides the tap highlight.
        legalObligations.setMovementMethod(LinkMovementMethod.getInstance());
        legalObligations.setHighlightColor(Color.TRANSPARENT);
    }

    @SuppressWarnings("FieldCanBeLocal")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive while the activity is finishing are ignored, so no second
            // navigation starts.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

                // A failure, a response error and a success all continue to the next step; only
                // 505 also tracks the sign-up event with the stored uid.
                case 500:
                    Log.d("handler", "handleMessage: MSG_CODE_FAILURE");
                    goToNextStep();
                    break;
                case 502:
                    Log.d("handler", "handleMessage: MSG_RESPONSE_ERROR");
                    goToNextStep();
                    break;
                case 505:
                    Log.d("handler", "handleMessage: MSG_MODIFY_USER_INFO_SUCCESS");
                    AdjustUtil.trackEventForUser(AdjustEventTokens.eventToken8, PrefsUtil.getString(getApplicationContext(), "uid"));
                    goToNextStep();
                    break;
                case 100000:
                    hideTip();
                    break;
                case MSG_STREAMERS_LOADED:
                    // The cast is unchecked; it relies on the loader posting a List<UserProfile>
                    // under this code.
                    streamers = (List<UserProfile>) msg.obj;
                    break;
                case MSG_RETRY_STREAMERS:
                    // The count goes up before the test: the first failure gives 1 and a reload,
                    // the second gives 2 and a reload, the third gives 3 and loading stops.
                    retryCount++;
                    if (retryCount < 3) {
                        loadStreamers();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if the age dialog was never shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        userInfoPresenter.stopLoading();
        // Drops pending messages, such as a queued retry, so none runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private String formatDate(int year, int month, int day) {
        Log.d(TAG, "formatDate: " + year + ", " + month + ", " + day);
        // Takes a 1-based month. For example (2001, 3, 7) becomes "2001-03-07"; single-digit month
        // and day get a leading zero.
        final StringBuilder stringBuilder = new StringBuilder(10);
        stringBuilder.append(year).append("-");
        if (month < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(month).append("-");
        if (day < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(day);
        return stringBuilder.toString();
    }

    /**
     * Same padding without separators: (2001, 3, 7) becomes "20010307".
     */
    private String formatDateCompact(int year, int month, int day) {
        final StringBuilder stringBuilder = new StringBuilder(8);
        stringBuilder.append(year);
        if (month < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(month);
        if (day < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(day);
        return stringBuilder.toString();
    }

    private void bindClicks() {
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_bt) {
            submit();
        } else if (v.getId() == R.id.root) {
            // Tapping the background hides the picker but keeps its space (INVISIBLE); tapping the
            // birthday row shows it again.
            datePicker.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.birthday_layout) {
            datePicker.setVisibility(View.VISIBLE);
        }
    }

    private void submit() {
        if (isOldEnough(year, month, day)) {
            // The stored month is 0-based, so 1 is added before formatting for the server.
            String birthday = formatDateCompact(year, (month + 1), day);
            try {
                JSONObject json = new JSONObject();
                LogUtil.d("debug_log", TAG + "-->修改生日 =" + birthday);
                json.put("birthday", birthday);

                // The reply comes back through the handler as 500, 502 or 505.
                userInfoPresenter.updateUserInfo(json);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Created once and reused on later failures. It cannot be cancelled, so only its OK
            // button closes it.
            if (dialog == null) {
                dialog = new CommonDialog(this, null, getString(R.string.profile_edit_dobAlert), getString(R.string.common_button_ok));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        }
    }

    // True when the given date lies at least 17 years in the past
    private boolean isOldEnough(int year, int month, int day) {
        // The cutoff is now minus 17 years. set() changes only year, month and day and keeps the
        // current time of day, so a birth date exactly 17 years ago today gives equal millis and
        // passes. The month must be 0-based.
        Calendar mycal = Calendar.getInstance();
        mycal.add(Calendar.YEAR, -17);
        final long _17years = mycal.getTimeInMillis();
        mycal.set(year, month, day);
        return mycal.getTimeInMillis() <= _17years;
    }


    private void goToNextStep() {
        Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Platform Set Birthday").putSuccess(true));
        Intent intent = new Intent(this, SetPictureActivity.class);
        // The boolean tells the next screen whether a streamer JSON array is attached; the array
        // is added only when the list is non-empty.
        intent.putExtra("streamers", !streamers.isEmpty());
        if (!streamers.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (UserProfile streamer : streamers) {
                jsonArray.put(streamer.toJson());
            }
            intent.putExtra("streamerJson", jsonArray.toString());
        }
        startActivity(intent);
        finish();
    }

    long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // The first press only records the time, because lastBackPressTime starts at 0. A second
        // press within 2500 ms performs the normal back action.
        if ((System.currentTimeMillis() - lastBackPressTime) <= 2500L) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
        }

    }
}
