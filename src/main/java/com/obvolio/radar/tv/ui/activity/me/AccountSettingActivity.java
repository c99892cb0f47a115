/*
 * Shows an account's email and phone verification state and lets the user start verifying either
 * one. The account id arrives as an intent extra, which newIntent builds. onCreate hides the
 * content and asks VerifyInfoPresenter for data, which returns through showVerifyData, showMessage
 * and showProgress. showVerifyData fills the rows and sets this screen's result to OK. Tapping a
 * row opens the email or phone verification screen for a result, and a successful return with
 * request code 1000 or 1001 requests the data again.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.present.verify.VerifyInfoPresenter;
import com.obvolio.radar.tv.present.verify.view.VerifyDataView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

/**
 * 账户设置页面
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener, VerifyDataView {

    VerifyInfoPresenter presenter;
    private View statusIcon;
    private TextView emailValue;
    private TextView phoneValue;
    private TextView emailStatus;
    private TextView phoneStatus;
    private ImageView emailArrow;
    private ImageView phoneArrow;
    private View loadingView;
    private ImageView verifyStatusBg;
    private TextView verifyAwardText;
    private View contentView;
    /**
     * Last data from the presenter; it stays null until the first non-null showVerifyData, and
     * both row clicks do nothing while it is null.
     */
    private VerifyInfo.Data verifyData;
    private String accountId;

    public static Intent newIntent(Context ctx, String uid) {
        Intent intent = new Intent(ctx, AccountSettingActivity.class);
        intent.putExtra(UserKeys.uidKey, uid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_setting);
        initViews();
        // Content stays hidden until updateVerifyInfo receives non-null data, so only the loading
        // view can show before then.
        contentView.setVisibility(View.GONE);

        accountId = getIntent().getStringExtra(UserKeys.uidKey);
        presenter = new VerifyInfoPresenter(this, accountId);
        // The first request passes true; the refreshes from onActivityResult pass false.
        presenter.requestVerifyInfo(true);

        if (getIntent().getIntExtra("type", 0) == 2) {
        }
    }

    /**
     * A null result is ignored, leaving the content hidden (if nothing loaded yet) and verifyData
     * unchanged.
     */
    private void updateVerifyInfo(VerifyInfo.Data data) {
        if (data == null) {
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        this.verifyData = data;
        emailValue.setText(data.getEmail());
        // alert becomes true if either the email or the phone status is not 1, which selects the
        // red risk icon; the green security icon shows only when both are 1.
        boolean alert = false;
        if (data.getEmailStatus() == 1) {
            updateVerifyItem(emailStatus, emailArrow, true);
            verifyAwardText.setVisibility(View.GONE);
        } else {
            updateVerifyItem(emailStatus, emailArrow, false);
            alert = true;
            // The award label appears only for an unverified email with a positive award, for
            // example award 5 shows +5; zero or less hides it.
            if (data.getEmailAward() > 0) {
                verifyAwardText.setVisibility(View.VISIBLE);
                verifyAwardText.setText("+" + data.getEmailAward());
            } else {
                verifyAwardText.setVisibility(View.GONE);
            }

        }
        if (data.getPhoneStatus() == 1) {
            // The number is written only once the phone is verified, as plus, code, space, number,
            // for example code 1 and 5551234 give +1 5551234; otherwise the phone text is left
            // untouched.
            phoneValue.setText("+" + data
                    .getPhonecode() + " " + data.getPhone());
            updateVerifyItem(phoneStatus, phoneArrow, true);
        } else {
            updateVerifyItem(phoneStatus, phoneArrow, false);
            alert = true;
        }
        if (alert) {
            statusIcon.setBackgroundResource(R.drawable.icon_risk);
            verifyStatusBg.setBackgroundResource(R.drawable.bg_verify_circle_red);
        } else {
            statusIcon.setBackgroundResource(R.drawable.icon_security);
            verifyStatusBg.setBackgroundResource(R.drawable.bg_verify_circle_green);
        }

    }

    /**
     * Verified rows show the verified text in its colour and hide the arrow; unverified rows show
     * the verify-now prompt and the arrow, marking the row as tappable.
     */
    private void updateVerifyItem(TextView status, ImageView arrow, boolean isVerified) {
        if (isVerified) {
            status.setText(R.string.verified);
            status.setTextColor(getResources().getColor(R.color.verified_text));
            arrow.setVisibility(View.GONE);
        } else {
            status.setText(R.string.verify_now);
            status.setTextColor(getResources().getColor(R.color.not_verify_text));
            arrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false for null data, so it can be called before anything has loaded.
     */
    public static boolean isEmailVerified(VerifyInfo.Data verifyData) {
        if (verifyData != null) {
            return (verifyData.getEmailStatus()) == 1;
        }
        return false;
    }


    private void initViews() {

        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.account_settings));

        contentView = findViewById(R.id.rl_content);
        statusIcon = findViewById(R.id.iv_status);
        emailValue = findViewById(R.id.tv_email_value);
        phoneValue = findViewById(R.id.tv_phone_value);

        emailStatus = findViewById(R.id.tv_email_status);
        phoneStatus = findViewById(R.id.tv_phone_status);

        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);

        emailArrow = findViewById(R.id.iv_em_arrow);
        phoneArrow = findViewById(R.id.iv_ph_arrow);

        loadingView = findViewById(R.id.pb_loading);
        verifyStatusBg = findViewById(R.id.iv_verify_status_bg);
        verifyAwardText = findViewById(R.id.tv_verify_award);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.rl_email:
                //未验证的邮箱可以验证
                if (verifyData != null && !isEmailVerified(verifyData)) {
                    startActivityForResult(VerifyEmailActivity.createIntent(this, verifyData.getEmail(), verifyData.getEmailAward()), 1001);
                }
                break;
            case R.id.rl_phone:
                // Unlike email, the phone row opens the phone screen whatever its status, passing
                // the current status, number, state and code along.
                if (verifyData != null) {
                    startActivityForResult(
                            VerifyPhoneActivity.createStatusIntent(this, accountId,
                                    verifyData.getPhoneStatus(), verifyData.getPhone(),verifyData.getPhoneState(),verifyData.getPhonecode()), 1000);
                }

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes refresh in the same way; cancelled returns leave the shown data as it
        // is.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            presenter.requestVerifyInfo(false);
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            presenter.requestVerifyInfo(false);
        }
    }

    @Override
    public void showVerifyData(VerifyInfo.Data data) {
        updateVerifyInfo(data);
        // The result is set to OK every time data arrives, so the caller sees OK once any load has
        // succeeded.
        setResult(RESULT_OK);
    }

    @Override
    public void showMessage(String message) {
        // Any presenter message closes the screen; the message text itself is not displayed.
        finish();
    }

    @Override
    public void showProgress(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
