/*
 * Lets the user type one custom tag of at most 40 characters and returns it to the activity that
 * started this screen for a result. The caller passes a type through start, and that type picks
 * the title. A text watcher keeps a remaining-character counter current. The Save text in the
 * title bar runs onRightClick, which checks the trimmed text and, for a non-empty tag, returns it
 * under the extra "tag" with result code 1002 before closing.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.EmojiInputFilter;
import com.obvolio.radar.tv.util.ProfileAlertHelper;

public class ProfileAddCustomActivity extends BaseNavActivity {

    private EditText editText;
    private TextView wordCountView;
    /**
     * Category code from the launching intent; values 11 to 17 choose a title string, and any
     * other value leaves the title as it is.
     */
    private int type = 0;

    /**
     * Starts this screen for a result, so the caller receives the tag in its onActivityResult;
     * requestCode is passed through unchanged and type goes under the "type" extra that setupTitle
     * reads.
     */
    public static void start(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, ProfileAddCustomActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitle();
        initViews();
        // addTextWatcher uses editText, which initViews assigns, so these two calls must stay in
        // this order.
        addTextWatcher();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_add_custom;
    }

    private void setupTitle() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 11) {
            showTitle(getString(R.string.profile_edit_sports));
        } else if (type == 12) {
            showTitle(getString(R.string.profile_edit_music));
        } else if (type == 13) {
            showTitle(getString(R.string.profile_edit_food));
        } else if (type == 14) {
            showTitle(getString(R.string.profile_edit_movies));
        } else if (type == 15) {
            showTitle(getString(R.string.profile_edit_books));
        } else if (type == 16) {
            showTitle(getString(R.string.profile_edit_travel));
        } else if (type == 17) {
            showTitle(getString(R.string.profile_edit_personality));
        }
        // This right-hand title text is the Save action; tapping it calls onRightClick.
        showRightText(getString(R.string.common_button_save));
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.et_text);
        // The 40-character LengthFilter keeps the counter below between 0 and 40.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), new EmojiInputFilter()});
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        wordCountView = (TextView) findViewById(R.id.tv_word_number);
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many characters are left, e.g. 12 characters typed shows 28.
                wordCountView.setText(String.valueOf(40 - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onRightClick() {
        // Trimming turns a tag of only spaces into an empty string, which the check below then
        // refuses.
        String tag = editText.getText().toString().trim();

        // A true result from the helper ends the save here, and the screen stays open.
        if (ProfileAlertHelper.showInvalidProfileDialog(this, tag)) {
            return;
        }

        // An empty tag sets no result and keeps the screen open.
        if (!TextUtils.isEmpty(tag)) {
            Intent backToInterest = new Intent();
            backToInterest.putExtra("tag", tag);
            // 1002 is the result code ProfileInterestActivity checks before it reads "tag".
            setResult(1002, backToInterest);
            finish();
        }
    }
}
