/*
 * Lets the user pick a gender during sign-up and then opens SetBirthdayActivity, finishing itself.
 * Tapping either gender image marks it selected, clears the other and sends a "sex" field of 1 or
 * 2 through UserInfoController, whose reply comes back as a message to the handler. After any
 * reply, while the activity is not finishing, a sign-up event is logged and the birthday screen
 * opens with gender -1. The skip row opens the same screen straight away with gender 0. onDestroy
 * stops the controller and drops queued messages so no late reply starts another screen.
 */
package com.obvolio.radar.tv.ui.activity.login;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGenderActivity extends BaseAgreementActivity implements View.OnClickListener{

    private ImageView maleButton;
    private ImageView femaleButton;
    private TextView tipView;
    private LoginRegisterSubmitView submitButton;
    private UserInfoController userInfoService;
    /**
     * Created with the no-argument constructor while the activity is built, so it binds to the
     * main thread's looper and its replies can touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            // A reply that arrives after finish() has begun is dropped, so the birthday screen is
            // not opened twice, for example after the skip row or an earlier reply already opened
            // it.
            if (!SetGenderActivity.this.isFinishing()) {
                switch (message.what) {
                    case 500: {
                        Log.d("handler", "handleMessage: MSG_CODE_FAILURE");
                        break;
                    }
                    case 502:
                        Log.d("handler", "handleMessage: MSG_RESPONSE_ERROR");
                        break;
                    case 505:
                        Log.d("handler", "handleMessage: MSG_MODIFY_USER_INFO_SUCCESS");
                        // Only the 505 success code sends this analytics event, tagged with the
                        // uid stored in preferences.
                        AdjustUtil.trackEventForUser(AdjustEventTokens.eventToken7, PrefsUtil.getString(getApplicationContext(), "uid"));
                        break;
                    default:
                        break;
                }
                // every result moves on to the birthday step
                Answers.getInstance().logSignUp(new SignUpEvent()
                        .putMethod("Platform Set Gender")
                        .putSuccess(true));
                // Passes -1 as the gender extra, whereas the skip row passes 0; the chosen 1 or 2
                // is not forwarded in the intent.
                navigateToBirthday(-1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gender);
        initViews();
        bindClickListeners();
        userInfoService = new UserInfoController(this, handler);
    }

    private void initViews() {
        findView();
        TextView titleTextView = findViewById(R.id.title);
        titleTextView.setText(R.string.profile_edit_gender);
        SignUPIndicator indicator = findViewById(R.id.sign_up_indicator);
        // Step 4 of the sign-up indicator; SetNickNameActivity shows 3 and SetPasswordActivity 2.
        indicator.setIndicator(4);

        maleButton = findViewById(R.id.gender_male);
        femaleButton = findViewById(R.id.gender_female);
        tipView = findViewById(R.id.register_tip);
        tipView.setVisibility(View.GONE);
        // Builds the terms and privacy links into tipView through the override below, which
        // replaces the inherited version; the view stays hidden.
        applyAgreementLinks(tipView, this.getString(R.string.legal_obligations));
        submitButton = findViewById(R.id.submit_bt);
        // Enabled from the start; the gender taps, not this button, trigger the save.
        submitButton.setEnabled(true);
        submitButton.setText(R.string.do_continue);
        submitButton.setOnClickListener(this);

    }

    private void bindClickListeners() {
        findViewById(R.id.gender_male).setOnClickListener(this);
        findViewById(R.id.gender_female).setOnClickListener(this);
        findViewById(R.id.skip_set_info_layout).setOnClickListener(this);
    }

    /**
     * Shows the legal text with its terms-of-service phrase turned into a tappable span, then a
     * space and the privacy-policy phrase as a second span. Each span opens its screen, and a
     * failed start is logged instead of crashing.
     */
    @Override
    protected void applyAgreementLinks(TextView textView, String legalText) {
        LabeledTriangleDrawable termsSpan = new LabeledTriangleDrawable(
                getResources().getColor(R.color.colorLoginNormal),
                new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
                    @Override
                    public void onClick(View widget, LabeledTriangleDrawable span) {

                        Intent intent = new Intent(getApplication(),
                                TermsOfServiceActivity.class);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                        }
                    }
                });

        LabeledTriangleDrawable privacySpan = new LabeledTriangleDrawable(
                getResources().getColor(R.color.colorLoginNormal),
                new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
                    @Override
                    public void onClick(View widget, LabeledTriangleDrawable span) {

                        Intent intent = new Intent(getApplication(),
                                PrivacyPolicyActivity.class);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                        }
                    }
                });
        termsSpan.setLabel("https://links.example");

        SpannableStringBuilder termsSpanMessage = new SpannableStringBuilder(legalText);
        String termsText = this.getString(R.string.service);
        int termsStart = legalText.indexOf(termsText);
        termsSpanMessage.setSpan(termsSpan, termsStart, termsStart + termsText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacySpan.setLabel("https://links.example");
        String privacyText = this.getString(R.string.privacy_policy);
        // The privacy phrase gets its own builder, spanned over its whole length, because it is
        // appended after the legal text rather than found inside it.
        SpannableStringBuilder privacySpanMessage = new SpannableStringBuilder(privacyText);
        privacySpanMessage.setSpan(privacySpan, 0, privacyText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(termsSpanMessage);
        textView.append(" ");
        textView.append(privacySpanMessage);

        // LinkMovementMethod routes taps to the spans' click listeners; the transparent highlight
        // keeps a tapped span from flashing a colored background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        // Stops the controller's pending work and clears queued messages, so no reply reaches
        // handleMessage after destruction.
        super.onDestroy(); userInfoService.stopLoading();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Selection only changes the images' look; each tap saves at once, so tapping male then
        // female sends two updates, and the first reply moves the flow on while the second is
        // dropped by the isFinishing check.
        if (v.getId() == R.id.gender_male) {
            maleButton.setSelected(true);
            femaleButton.setSelected(false);
            selectGender(1);
        }  else if (v.getId() == R.id.gender_female) {
            femaleButton.setSelected(true);
            maleButton.setSelected(false);
            selectGender(2);
        } else if (v.getId() == R.id.submit_bt) {
            // nothing to do on submit
        } else if (v.getId() == R.id.skip_set_info_layout) {
            navigateToBirthday(0);
        }
    }

    private void selectGender(int gender){
        saveGender(gender);
    }

    /**
     * Sends a JSON body such as {"sex":2}; the result comes back later to the handler, not from
     * this call.
     */
    private void saveGender(int gender){
        JSONObject object = new JSONObject();
        try {
            object.put("sex", gender);
            userInfoService.updateUserInfo(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Finishing after the start takes this screen off the back stack, so back from the birthday
     * step does not return here.
     */
    private void navigateToBirthday(int gender){
        Intent intent = new Intent(SetGenderActivity.this,
                SetBirthdayActivity.class);
        intent.putExtra("gender", gender);
        startActivity(intent);
        finish();
    }

}
