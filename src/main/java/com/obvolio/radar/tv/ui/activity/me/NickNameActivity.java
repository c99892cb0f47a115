/*
 * Lets the user edit their nickname, saves it through EditUserInfoPresent and returns the saved
 * value to the calling activity. The save button first runs a sensitive-word check, and only a
 * name the filter passes is sent to the presenter. The button is then locked and a progress bar
 * shown until the presenter calls onSaveSuccess or onSaveFailure. The canSubmit flag and the
 * button's clickable state together keep a second save from starting while one is pending.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.present.privacy.EditUserInfoPresent;
import com.obvolio.radar.tv.present.privacy.view.CityListView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.DialogUtil;

/**
 * 修改昵称界面
 */
public class NickNameActivity extends BaseActivity implements CityListView{

    private static final String TAG = NickNameActivity.class.getSimpleName();

    private EditUserInfoPresent presenter;

    private NavigationView navigationView;
    private EditText nicknameInput;
    /**
     * Holds the trimmed name that was submitted, which onSaveSuccess puts in the result intent;
     * the local variable in onCreate shadows this field and only seeds the input.
     */
    private String nickName;
    private boolean canSubmit = true;
    private TextView rightTextView;
    private ProgressBar progressBar;
    private final String sensitiveType="sensitive";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        // The starting text comes from the "ProfileSetActivity" extra; a missing or empty value
        // leaves the field blank.
        String nickName = getIntent().getStringExtra("ProfileSetActivity");
        initViews(nickName);
        presenter = new EditUserInfoPresent(this);
    }

    private void initViews(String nickName) {
        findView();
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        nicknameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if(!TextUtils.isEmpty(nickName)) {
            nicknameInput.setText(nickName);
            // Puts the cursor after the existing text.
            nicknameInput.setSelection(nickName.length());
        }
        // Caps input at 18 characters; setFilters replaces any filters set on the field before
        // this call.
        nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.profile_edit_nickname));
        navigationView.setRightText(getResources().getString(R.string.common_button_save));
        rightTextView = navigationView.getRightTv();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        navigationView.setClickCallback(new NavigationView.NavigationListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightIcon2Click() {

            }

            @Override
            public void onRightClick() {
                if (!canSubmit) {
                    return;
                }
                NickNameActivity.this.nickName = nicknameInput.getText().toString().trim();
                // A non-empty result from the filter means the name is rejected; an empty or null
                // result lets the save go ahead.
                String sensitiveName= SensitiveWordFilter.filterDefault(getApplicationContext(),NickNameActivity.this.nickName);
                if(!TextUtils.isEmpty(sensitiveName)){
                    showNameAlert();
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    // presenter is created in onCreate after this listener is registered; that
                    // works because the field is read only when the button is clicked.
                    presenter.updateNickName(NickNameActivity.this.nickName);
                    canSubmit = false;
                    rightTextView.setClickable(false);
                }
            }
        });
    }


    private void showNameAlert(){
        DialogUtil.showConfirmDialog(this,getString(R.string.profile_alert_nameTitle),getString(R.string.profile_alert_nameContent),getString(R.string.common_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Hides a progress bar that may still be showing when the user returns to this screen.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void onSaveSuccess() {
        canSubmit = true;
        progressBar.setVisibility(View.GONE);
        Intent intent = new Intent();
        // The caller reads the new name from this extra, and RESULT_OK tells it the save went
        // through.
        intent.putExtra("edit_profile_nick_name", nickName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveFailure() {
        // The flag and the button's clickability are both restored so the user can try again.
        canSubmit = true;
        rightTextView.setClickable(true);
        progressBar.setVisibility(View.GONE);
    }
}
