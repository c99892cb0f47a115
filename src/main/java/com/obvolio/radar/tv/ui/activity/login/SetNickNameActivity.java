/*
 * Asks for a nickname during sign-up, checks it against a sensitive-word filter and saves it with
 * a default signature through UserInfoController. The text watcher keeps nickName current and
 * enables submit only for non-empty input; submit either shows a one-button dialog for a flagged
 * name or sends the update. The controller's reply arrives on the handler: success refreshes user
 * info, sets a result for SetPasswordActivity, logs a sign-up event and moves to
 * SetGenderActivity. A response error also moves on, and 509 keeps the user here with a username
 * tip.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.Sentinels;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.dialog.OneButtonDialog;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {
    private SignUPIndicator indicator;
    private LoginRegisterEditText nickNameInput;
    private LoginRegisterSubmitView submitButton;
    private TextView tipView;
    private TextView upTextView;
    private TextView centerTextView;
    private TextView errorTipView;
    private String nickName;
    private String currentInput;
    private UserInfoController userInfoService;

    /**
     * Dialog type key; showInvalidNameDialog builds a dialog only when given this value.
     */
    private final String sensitiveWord = "sensitive";

    /**
     * BaseHandler receives the activity, and its own handling runs first through super before the
     * codes below.
     */
    private Handler handler = new BaseHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 502:
                    // A response error still advances to the gender step, but without setting a
                    // result for the caller.
                    navigateToGender();
                    break;
                case 505:
                    ServiceNavigator.startGetUserInfo(getApplication());
                    // SetPasswordActivity started this screen with request code 102 and finishes
                    // itself when it gets this result, so only this success path closes the
                    // password step too.
                    setResult(Sentinels.noValue);
                    Answers.getInstance().logSignUp(new SignUpEvent()
                            .putMethod("Platform Set Nickname")
                            .putSuccess(true));
                    navigateToGender();
                    break;
                case 509:
                    // 509 keeps the user on this screen with the username tip, so the name can be
                    // edited and resubmitted.
                    showTips(SetNickNameActivity.this.getString(R.string.profile_edit_usernameToast), handler);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        // Replies from this controller come back as messages to the handler above.
        userInfoService = new UserInfoController(this, handler);
        initViews();
        bindListeners();
    }

    private void initViews() {
        findView();
        TextView titleTextView = (TextView)findViewById(R.id.title);
        titleTextView.setText(R.string.sign_up);

        indicator = (SignUPIndicator)findViewById(R.id.sign_up_indicator);
        // Step 3 of the sign-up indicator, between the password and gender screens.
        indicator.setIndicator(3);
        nickNameInput = (LoginRegisterEditText)findViewById(R.id.edit);
        upTextView = (TextView)findViewById(R.id.up_textView);
        centerTextView = (TextView)findViewById(R.id.center_textView);
        errorTipView = (TextView)findViewById(R.id.register_error_tips);
        submitButton = (LoginRegisterSubmitView)findViewById(R.id.submit_bt);
        tipView = (TextView)findViewById(R.id.register_tip);
        tipView.setVisibility(View.GONE);
        // Starts disabled; the text watcher enables it once the field holds any character.
        submitButton.setEnabled(false);
        submitButton.setText(this.getString(R.string.do_continue));
        nickNameInput.setEditTextInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        nickNameInput.setEditTextHint(getString(R.string.nike_name_hint));
        nickNameInput.setEditTextLeftIcon(R.drawable.icon_username);
        nickNameInput.setEditTextRightIcon(R.drawable.icon_clear_gray);
        nickNameInput.setRightIconVisibility(View.GONE);
        // Caps input at 18 characters; longer pasted text is cut to that length by the filter.
        nickNameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
        centerTextView.setVisibility(View.INVISIBLE);
        upTextView.setText(R.string.sign_up_set_nike_up_text);
    }

    private void bindListeners() {
        findViewById(R.id.root).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        nickNameInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // currentInput only drives the enable check, while nickName, set in
                // afterTextChanged, is what submit reads.
                currentInput = s.toString();
                if (TextUtils.isEmpty(currentInput)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                nickName = s.toString();
                // Shows the clear icon only while there is text; nickName comes from toString, so
                // the null test never fails here.
                if ((nickName != null) && (nickName.length() > 0)) {
                    nickNameInput.setRightIconVisibility(View.VISIBLE);
                } else {
                    nickNameInput.setRightIconVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                // Tapping the background hides the soft keyboard and drops focus from the field.
                hideKeyboard();
                break;
            case R.id.submit_bt:
                submitNickName();
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nickNameInput.getWindowToken(), 0);
        nickNameInput.clearFocus();
    }

    private void submitNickName() {
        // An empty nickName, as before any typing, makes submit do nothing.
        if (!TextUtils.isEmpty(nickName)) {
            // A non-empty filter result counts as a hit: the dialog opens and nothing is sent. An
            // empty result lets the name through to the save.
            String sensitiveName = SensitiveWordFilter.filterDefault(getApplicationContext(), nickName);
            if (!TextUtils.isEmpty(sensitiveName)) {
                showInvalidNameDialog(sensitiveWord);
            } else {
                saveNickName(nickName);
            }
        }
    }

    private void saveNickName(String userName) {
        JSONObject object = new JSONObject();
        try {
            // Every save also sends the fixed default signature with the chosen name, for example
            // {"signature":"Hello! ...","name":"sam"}.
            object.put("signature", "Hello! I'm a Obvolio member.");
            object.put("name", userName);
            userInfoService.updateUserInfo(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void navigateToGender() {
        // Finishing here removes this screen from the back stack once the gender step opens.
        Intent intent = new Intent(SetNickNameActivity.this,
                SetGenderActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Shows a one-button dialog only when type equals sensitiveWord; any other type shows nothing.
     */
    private void showInvalidNameDialog(String type){
        String title = this.getString(R.string.username_invalid);
        this.getString(R.string.username_error_alert_message);
        String button = this.getString(R.string.username_btn_sure);

        if (type.equals(sensitiveWord)) {
            String body = this.getString(R.string.username_contains_sensitive_word);
            OneButtonDialog dialog = new OneButtonDialog(this);
            dialog.setContent(title, body, button);
            dialog.setTitleSize(18.0F);
            dialog.setButtonTextColor(Color.parseColor("#077DFD"));
            // The button only dismisses the dialog, leaving the entered text for the user to
            // change.
            dialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the controller's pending work when the screen goes away.
        userInfoService.stopLoading();
    }

}
