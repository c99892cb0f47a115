/*
 * Edits one free-text profile field, titled work, school or about-me for type 1, 2 or 3, and saves
 * it through EditUserInfoPresent, which calls back into this activity. onCreate reads the type,
 * the current text and the profile from the intent, then sizes the input box and its character
 * limit by type and keeps a remaining-character counter up to date. Save runs onRightClick, which
 * validates and sends the trimmed text. The presenter answers through onSaveSuccess, which copies
 * the text into the profile and returns it with RESULT_OK, or through onSaveFailure, which only
 * shows a toast.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.privacy.EditUserInfoPresent;
import com.obvolio.radar.tv.present.privacy.view.CityListView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.EmojiInputFilter;
import com.obvolio.radar.tv.util.ProfileAlertHelper;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ToastUtil;

/** Work School AboutMe */

public class ProfileInputTextActivity extends BaseNavActivity implements CityListView {

    private EditText editText;
    private TextView wordCountView;
    private int type = 0;
    private String text;
    private FrameLayout editTextRoot;
    private EditUserInfoPresent presenter;
    private UserInfoBean userInfo;
    /**
     * True while no save is waiting for a presenter callback; it is set to false after a send and
     * back to true in both callbacks, which stops a second tap from sending twice.
     */
    private boolean canSubmit = true;

    public static void start(Activity activity, int type, String text, UserInfoBean userInfoBean) {
        Intent intent = new Intent(activity, ProfileInputTextActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("text", text);
        intent.putExtra("user_info", userInfoBean);
        // The request code is fixed at 100, so callers match the result on that value.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        text = getIntent().getStringExtra("text");
        userInfo= (UserInfoBean) getIntent().getSerializableExtra("user_info");
        if (type == 1) {
            showTitle(getString(R.string.profile_edit_work));
        } else if (type == 2) {
            showTitle(getString(R.string.profile_edit_school));
        } else if (type == 3) {
            showTitle(getString(R.string.profile_edit_aboutme));
        }
        showRightText(getString(R.string.common_button_save));
        initViews();
        addTextWatcher();
        // The presenter is created after the views; onRightClick uses it, so it must be set before
        // the first Save tap.
        presenter = new EditUserInfoPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_sltext;
    }



    private void initViews() {
        editTextRoot = (FrameLayout) findViewById(R.id.edit_text_root);
        editText = (EditText) findViewById(R.id.et_text);
        wordCountView = (TextView) findViewById(R.id.tv_word_number);
        // About-me gets a 140-character limit and a 190dp box; the other types get a 40-character
        // limit, the EmojiInputFilter and a 95dp box.
        if (type == 3) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editTextRoot.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = ScreenUtils.dpToPx(this, 190.0F);
            // The counter starts from the passed-in text, e.g. an existing about-me of 30
            // characters shows 110.
            int aboutMeCount = TextUtils.isEmpty(text) ? 0 : text.length();
            wordCountView.setText(String.valueOf(140 - aboutMeCount));
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), new EmojiInputFilter()});
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editTextRoot.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = ScreenUtils.dpToPx(this, 95.0F);
            wordCountView.setText(String.valueOf(40 - (TextUtils.isEmpty(text) ? 0 : text.length())));
        }

        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Multi-line input with top gravity and no horizontal scrolling makes longer text wrap
        // inside the fixed-height box.
        editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.TOP);
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);

        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            // Puts the cursor after the existing text so that typing adds to the end.
            editText.setSelection(text.length());
        }
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same per-type limit as initViews, so the counter matches the length
                // filter.
                if (type == 3) {
                    wordCountView.setText(String.valueOf(140 - s.length()));
                } else {
                    wordCountView.setText(String.valueOf(40 - s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onRightClick() {
        String content = editText.getText().toString().trim();
        // Validation runs before the canSubmit check, so the dialog can appear even while a save
        // is pending.
        if (ProfileAlertHelper.showInvalidProfileDialog(this, content)) {
            return;
        }

        if(!canSubmit){
            return;
        }

        if (type == 3) {
            // nothing is sent for an empty about-me, so submitting stays possible
            if (TextUtils.isEmpty(content)) {
                return;
            }
            presenter.updateAboutMe(content);
        } else if (type == 2) {
            // Unlike about-me, school and work are sent even when empty, which saves an empty
            // value.
            presenter.updateSchool(content);
        } else if (type == 1) {
            presenter.updateWork(content);
        }
        // Cleared once a branch has run; only a presenter callback sets it back.
        canSubmit = false;
    }

    @Override
    public void onSaveSuccess() {
        canSubmit = true;
        ToastUtil.show(ProfileInputTextActivity.this, "modify success");
        // Reads the field again and trims it the same way as the value that was sent.
        String content = editText.getText().toString().trim();
        // Writes into the profile from the intent: about-me goes to the signature, school to
        // education and work to work.
        if (type == 3) {
            userInfo.setSignature(content);
        } else if (type == 2) {
            userInfo.getMeDetail().setEducation(content);
        } else if (type == 1) {
            userInfo.getMeDetail().setWork(content);
        }

        Intent intent = new Intent();
        intent.putExtra("user_info", userInfo);
        // The caller gets the updated profile under "user_info" together with RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveFailure() {
        // Re-enables Save so the user can try again; the screen stays open with the text
        // unchanged.
        canSubmit = true;
        ToastUtil.show(ProfileInputTextActivity.this, "modify fail");
    }
}
