/*
 * Phone-verification step of the email change flow, built on BaseChangeVerifyPhoneActivity with a
 * ChangeEmailPresenter. When launched with status 1, getDeviceInfo locks the phone and country
 * inputs to the bound phone and its country; otherwise it defers to the base class. A successful
 * code check opens ChangeEmailActivity with the returned secret key and closes this screen.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.present.verify.AbstractVerifyCodePresenter;
import com.obvolio.radar.tv.present.verify.ChangeEmailPresenter;

public class ChangeEmailVerifyPhoneActivity extends BaseChangeVerifyPhoneActivity {

    private ChangeEmailPresenter changeEmailPresenter;
    private String phoneState;
    private String phoneCode;

    /**
     * These extra keys are the ones getDeviceInfo reads back; phone, phone_state and phone_code
     * only take effect when status is 1.
     */
    public static Intent newIntent(Context context, String session_id, int status,
                                   String phone, String phone_state, String phoneCode) {
        return new Intent(context, ChangeEmailVerifyPhoneActivity.class)
                .putExtra("session_id", session_id)
                .putExtra("status", status)
                .putExtra("phone", phone)
                .putExtra("phone_state", phone_state)
                .putExtra("phone_code", phoneCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("Change Email");
    }

    @Override
    public String getDeviceInfo() {
        // status 1: the phone is already bound and may not be edited
        if (getIntent().getIntExtra("status", 0) == 1) {
            String phone = getIntent().getStringExtra("phone");
            phoneState = getIntent().getStringExtra("phone_state");
            phoneCode = getIntent().getStringExtra("phone_code");
            etPhone.setText(phone);
            etPhone.setFocusable(false);
            etPhone.setFocusableInTouchMode(false);
            tvCountry.setEnabled(false);
        }

        // phoneState is only set in the branch above, so for any other status the base class's
        // value is returned and the country is left as the base shows it.
        if (TextUtils.isEmpty(phoneState)) {
            return super.getDeviceInfo();
        }

        Country c = new Country();
        c.setSname(phoneState);
        c.setCode(phoneCode);
        showCountry(c);
        showCountry(c);
        // The stored phone_state doubles as the returned device info, paired with phone_code on
        // the displayed country.
        return phoneState;
    }

    @Override
    protected AbstractVerifyCodePresenter createPresenter() {
        changeEmailPresenter = new ChangeEmailPresenter(this);
        return changeEmailPresenter;
    }


    @Override
    public void styleSubmitButton(TextView btnSubmit) {
        btnSubmit.setText("CONTINUE");
    }

    @Override
    public void showCheckResult(CheckVerifyCodeResponse data) {
        super.showCheckResult(data);
        // finish follows so that Back from the email form does not return to this verification
        // step.
        startActivity(ChangeEmailActivity.createIntent(this, data.getData().getSecretkey()));
        finish();
    }
}
