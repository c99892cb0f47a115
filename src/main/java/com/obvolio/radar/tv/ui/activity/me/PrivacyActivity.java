/*
 * Shows two privacy switches, distance and age, and sends each user toggle to PrivacyPresent. The
 * presenter reports back through PrivacyView callbacks tagged by where: 1 for distance and 2 for
 * age. The distance switch starts from the "privacy_distance" preference and writes back to it
 * when a distance response arrives. The age switch is set from onAgeResponse. A failed request
 * flips the matching switch back without firing its listener.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.PrivacyAgeResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;
import com.obvolio.radar.tv.present.privacy.PrivacyPresent;
import com.obvolio.radar.tv.present.privacy.view.PrivacyView;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class PrivacyActivity extends BaseNavActivity implements PrivacyView {

    private TextView distanceLabel;
    private SwitchButton distanceSwitch;

    private TextView ageLabel;
    private SwitchButton ageSwitch;

    private PrivacyPresent presenter;

    /**
     * Distance is sent and stored as the ints 0 and 1; age is sent as the strings "0" and "1".
     */
    private int distanceOff = 0;
    private int distanceOn = 1;
    private String ageOff = "0";
    private String ageOn = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("Privacy");
        initViews();
        setListeners();

        presenter = new PrivacyPresent(this);
        presenter.initSubscriptions();

        int distance = PrefsUtil.getInt(App.getAppContext(), "privacy_distance");
        // Setting the switch without an event keeps the listener from sending a request for the
        // stored value.
        distanceSwitch.setCheckedImmediatelyNoEvent(distanceOn == distance);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    private void initViews() {
        distanceLabel = (TextView) findViewById(R.id.tv_label);
        distanceLabel.setText(getString(R.string.me_settingsPrivacy_distance));
        distanceSwitch = (SwitchButton) findViewById(R.id.sb);

        // The age row reuses the same row layout, so its label and switch are found inside that
        // included view; the distance ones are found from the activity root.
        View age = findViewById(R.id.privacy_set_user_system);
        ageLabel = (TextView) age.findViewById(R.id.tv_label);
        ageLabel.setText(getString(R.string.me_settingsPrivacy_age));
        ageSwitch = (SwitchButton) age.findViewById(R.id.sb);

    }


    private void setListeners() {
        distanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    presenter.setDistancePrivacy(distanceOn);
                } else {
                    presenter.setDistancePrivacy(distanceOff);
                }
            }
        });

        ageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    presenter.savePrivacy("age", ageOn);
                } else {
                    presenter.savePrivacy("age", ageOff);
                }
            }
        });


    }

    @Override
    public void onDistanceResponse(PrivacyResponse response, int where) {
        LogUtil.debug("debug_log", "TAG --> state =" + response.isState());
        // The response's state is only logged; the switch's current position is copied to
        // App.currentUser (when set) and to the preference.
        if (where == 1) {
            // 这里需要修改用户的本地间距数据，所以进行的处理是直接将数据进行保存。
            if (distanceSwitch.isChecked()) {
                if (App.currentUser != null) {
                    App.currentUser.setLbsPrivacy(distanceOn);
                }
                PrefsUtil.putInt(this, "privacy_distance", distanceOn);
            } else {
                if (App.currentUser != null) {
                    App.currentUser.setLbsPrivacy(distanceOff);
                }
                PrefsUtil.putInt(this, "privacy_distance", distanceOff);
            }
        }
    }

    @Override
    public void onPrivacyError(Throwable e, int where) {
        // 请求失败时恢复开关状态
        if (where == 2) {
            // The failed toggle has already moved the switch, so inverting its current state
            // restores the previous one; the no-event setter avoids sending another request.
            ageSwitch.setCheckedImmediatelyNoEvent(!ageSwitch.isChecked());
        } else if (where == 1) {
            distanceSwitch.setCheckedImmediatelyNoEvent(!distanceSwitch.isChecked());
        }
    }

    @Override
    public void onAgeResponse(PrivacyAgeResponse response) {
        if (response.isSuccessful() && response.getData() != null) {
            String age = response.getData().getAge();
            // Only an age of "1" checks the switch; any other value leaves it unchecked.
            ageSwitch.setCheckedImmediatelyNoEvent(age.equals(ageOn));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }
}
